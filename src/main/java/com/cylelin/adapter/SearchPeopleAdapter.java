/*
 * Adapts SearchPeopleModel results to SearchMemberAdapter's row by mapping each abstract getter to
 * one model field; inflation, binding and clicks stay in the base class.
 */
package com.cylelin.adapter;

import com.cylelin.mainapp.FragSearch;
import com.cylelin.model.SearchPeopleModel;

import java.util.List;

/**
 * Members found by FragSearch's people search, in SearchMemberAdapter's rows.
 */
public class SearchPeopleAdapter extends SearchMemberAdapter<SearchPeopleModel> {

    public SearchPeopleAdapter(FragSearch fragSearch, List<SearchPeopleModel> list) {
        super(fragSearch, list);
    }

    @Override
    String userId(SearchPeopleModel member) {
        // People results keep the id in str_people_obj_user_id, the same field
        // PostLikedPeopleAdapter reads; it goes to SendRequest and to onPostNameClick.
        return member.getStr_people_obj_user_id();
    }

    @Override
    String name(SearchPeopleModel member) {
        return member.getStr_name();
    }

    @Override
    String username(SearchPeopleModel member) {
        return member.getStr_username();
    }

    @Override
    String gymName(SearchPeopleModel member) {
        // This model spells the gym fields without the inner underscore that SearchBuddyModel
        // uses, so each adapter keeps its own mapping.
        return member.getStr_gymname();
    }

    @Override
    String gymGoal(SearchPeopleModel member) {
        return member.getStr_gymgoal();
    }

    @Override
    String aboutMe(SearchPeopleModel member) {
        return member.getStr_about_me();
    }

    @Override
    String profilePic(SearchPeopleModel member) {
        return member.getStr_profile_pic();
    }

    @Override
    String connectionStatus(SearchPeopleModel member) {
        // The status comes from str_connectionvalue, which labels the connect button and is sent
        // with a request.
        return member.getStr_connectionvalue();
    }

    @Override
    String senderReceiver(SearchPeopleModel member) {
        return member.getStrSenderReceiver();
    }
}
