package com.telvatia.chelaichewang.act.user;
// SKELETON: made real by a later issue

import com.telvatia.chelaichewang.MyActivity;

public class UserBankCardBindAct extends MyActivity {
}
