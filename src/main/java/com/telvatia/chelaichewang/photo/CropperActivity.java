package com.telvatia.chelaichewang.photo;
// SKELETON: made real by a later issue

import com.telvatia.chelaichewang.MyActivity;

public class CropperActivity extends MyActivity {
}
