/*
 * Pairs a list of FriendsActivity records with a last-modified string.
 */
package com.belvara.otocare.models.api.friend;

import com.belvara.otocare.models.db.FriendsActivity;

import java.util.ArrayList;

public class FriendActivityResponse {
    public ArrayList<FriendsActivity> Data;
    public String LastModified;
}
