package com.selvovan.follow.utils;

// Marker for the match states defined in RecordMathStateManager
@interface MATCH_STATE{
}
