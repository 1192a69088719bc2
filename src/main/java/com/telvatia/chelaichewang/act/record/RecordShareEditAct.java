package com.telvatia.chelaichewang.act.record;
// SKELETON: made real by a later issue

import com.telvatia.chelaichewang.MyActivity;

public class RecordShareEditAct extends MyActivity {
}
