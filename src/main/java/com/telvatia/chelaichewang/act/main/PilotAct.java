package com.telvatia.chelaichewang.act.main;
// SKELETON: made real by a later issue

import com.telvatia.chelaichewang.MyActivity;

public class PilotAct extends MyActivity {
}
