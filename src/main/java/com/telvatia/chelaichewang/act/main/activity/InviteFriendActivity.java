package com.telvatia.chelaichewang.act.main.activity;
// SKELETON: made real by a later issue

import com.telvatia.chelaichewang.MyActivity;

public class InviteFriendActivity extends MyActivity {
}
