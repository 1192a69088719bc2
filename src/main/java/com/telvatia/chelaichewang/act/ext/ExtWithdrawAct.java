package com.telvatia.chelaichewang.act.ext;
// SKELETON: made real by a later issue

import com.telvatia.chelaichewang.MyActivity;

public class ExtWithdrawAct extends MyActivity {
}
