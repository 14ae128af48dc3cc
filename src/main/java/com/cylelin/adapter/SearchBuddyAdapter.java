/*
 * Adapts SearchBuddyModel results to the shared search row by giving SearchMemberAdapter one
 * getter per field; the base class does all inflation, binding and click handling.
 */
package com.cylelin.adapter;

import com.cylelin.mainapp.FragSearch;
import com.cylelin.model.SearchBuddyModel;

import java.util.List;

/**
 * Gym buddies found by FragSearch, in SearchMemberAdapter's rows.
 */
public class SearchBuddyAdapter extends SearchMemberAdapter<SearchBuddyModel> {

    public SearchBuddyAdapter(FragSearch fragSearch, List<SearchBuddyModel> list) {
        super(fragSearch, list);
    }

    @Override
    String userId(SearchBuddyModel member) {
        // The id sent with a connect request and with a profile tap; this model keeps it in
        // str_user_id, while SearchPeopleAdapter reads str_people_obj_user_id.
        return member.getStr_user_id();
    }

    @Override
    String name(SearchBuddyModel member) {
        return member.getStr_name();
    }

    @Override
    String username(SearchBuddyModel member) {
        return member.getStr_username();
    }

    @Override
    String gymName(SearchBuddyModel member) {
        return member.getStr_gym_name();
    }

    @Override
    String gymGoal(SearchBuddyModel member) {
        return member.getStr_gym_goal();
    }

    @Override
    String aboutMe(SearchBuddyModel member) {
        return member.getStr_about_me();
    }

    @Override
    String profilePic(SearchBuddyModel member) {
        return member.getStr_profile_pic();
    }

    @Override
    String connectionStatus(SearchBuddyModel member) {
        // Buddy results keep their status in str_connection_status, which feeds both the button
        // label and SendRequest.
        return member.getStr_connection_status();
    }

    @Override
    String senderReceiver(SearchBuddyModel member) {
        return member.getStrSenderReceiver();
    }
}
