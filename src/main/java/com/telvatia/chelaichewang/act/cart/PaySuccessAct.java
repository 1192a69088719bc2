package com.telvatia.chelaichewang.act.cart;
// SKELETON: made real by a later issue

import com.telvatia.chelaichewang.MyActivity;

public class PaySuccessAct extends MyActivity {
}
