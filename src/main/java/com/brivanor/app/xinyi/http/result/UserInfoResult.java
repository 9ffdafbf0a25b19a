/*
 * Adds name, signature and head Strings, plus int sex and level, to the base result.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.http.HttpResult;

public class UserInfoResult extends HttpResult {

    public String name;
    public int sex;
    public int level;
    public String signature;
    public String head;

}
