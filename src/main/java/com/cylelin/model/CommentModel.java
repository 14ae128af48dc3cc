/*
 * Holds one comment as eleven String values, set either all at once through the eleven-argument
 * constructor or one by one through the setters after the empty constructor. No method here
 * parses, checks or relates the values, and each getter returns exactly what was last stored,
 * including null for anything never set. The post id, comment id and parent comment id are plain
 * Strings, so matching a comment to its post or to another comment is left to the code that reads
 * them.
 */
package com.cylelin.model;

public class CommentModel {

        /**
         * Fields are package-private, so any class in com.cylelin.model can read and change them
         * without going through the setters.
         */
        String str_commenter_name;
        String str_commenter_gym;
        String str_comment_time;
        String str_post_id;
        String str_comment_user_id;
        String str_commenter_image;
        String str_comment_date;
        String str_commenter_gym_goal;
        String str_comment_id;
        String str_post_comment_data;
        /**
         * Stored exactly as given. Nothing in this class compares it with str_comment_id or
         * requires it to name an existing comment, and it stays null when the empty constructor is
         * used and its setter is never called.
         */
        String str_parent_comment_id;

        /**
         * Leaves all eleven fields null, so callers that build a comment this way must call each
         * needed setter before the getters return anything else.
         */
        public CommentModel() {
                super();
        }

        /**
         * Parameters follow the field declaration order and are copied without checks, so nulls
         * and empty strings are kept. Because all eleven are Strings, passing two arguments in
         * swapped order still compiles and silently puts values in the wrong fields.
         */
        public CommentModel(String str_commenter_name, String str_commenter_gym, String str_comment_time, String str_post_id, String str_comment_user_id, String str_commenter_image, String str_comment_date, String str_commenter_gym_goal, String str_comment_id, String str_post_comment_data, String str_parent_comment_id) {
                this.str_commenter_name = str_commenter_name;
                this.str_commenter_gym = str_commenter_gym;
                this.str_comment_time = str_comment_time;
                this.str_post_id = str_post_id;
                this.str_comment_user_id = str_comment_user_id;
                this.str_commenter_image = str_commenter_image;
                this.str_comment_date = str_comment_date;
                this.str_commenter_gym_goal = str_commenter_gym_goal;
                this.str_comment_id = str_comment_id;
                this.str_post_comment_data = str_post_comment_data;
                this.str_parent_comment_id = str_parent_comment_id;
        }

        public String getStr_commenter_name() {
                return str_commenter_name;
        }

        /**
         * Setters replace the single field they name and touch nothing else; none of them checks
         * its argument.
         */
        public void setStr_commenter_name(String str_commenter_name) {
                this.str_commenter_name = str_commenter_name;
        }

        public String getStr_commenter_gym() {
                return str_commenter_gym;
        }

        public void setStr_commenter_gym(String str_commenter_gym) {
                this.str_commenter_gym = str_commenter_gym;
        }

        public String getStr_comment_time() {
                return str_comment_time;
        }

        public void setStr_comment_time(String str_comment_time) {
                this.str_comment_time = str_comment_time;
        }

        public String getStr_post_id() {
                return str_post_id;
        }

        public void setStr_post_id(String str_post_id) {
                this.str_post_id = str_post_id;
        }

        public String getStr_comment_user_id() {
                return str_comment_user_id;
        }

        public void setStr_comment_user_id(String str_comment_user_id) {
                this.str_comment_user_id = str_comment_user_id;
        }

        public String getStr_commenter_image() {
                return str_commenter_image;
        }

        public void setStr_commenter_image(String str_commenter_image) {
                this.str_commenter_image = str_commenter_image;
        }

        public String getStr_comment_date() {
                return str_comment_date;
        }

        public void setStr_comment_date(String str_comment_date) {
                this.str_comment_date = str_comment_date;
        }

        public String getStr_commenter_gym_goal() {
                return str_commenter_gym_goal;
        }

        public void setStr_commenter_gym_goal(String str_commenter_gym_goal) {
                this.str_commenter_gym_goal = str_commenter_gym_goal;
        }

        public String getStr_comment_id() {
                return str_comment_id;
        }

        public void setStr_comment_id(String str_comment_id) {
                this.str_comment_id = str_comment_id;
        }

        public String getStr_post_comment_data() {
                return str_post_comment_data;
        }

        public void setStr_post_comment_data(String str_post_comment_data) {
                this.str_post_comment_data = str_post_comment_data;
        }

        public String getStr_parent_comment_id() {
                return str_parent_comment_id;
        }

        public void setStr_parent_comment_id(String str_parent_comment_id) {
                this.str_parent_comment_id = str_parent_comment_id;
        }
}
