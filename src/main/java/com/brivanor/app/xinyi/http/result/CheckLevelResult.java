/*
 * Adds level data to the base result: now_level and next_level are Strings, while now_score and
 * next_score are ints that can be compared directly.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.http.HttpResult;

public class CheckLevelResult extends HttpResult {

    public int user_level;
    public int user_sex;
    public String now_level;
    public String next_level;
    public String upgrade_num;
    public int now_score;
    public int next_score;

}
