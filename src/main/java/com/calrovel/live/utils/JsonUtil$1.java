/*
 * An empty raw subclass of Gson's TypeToken, with no type argument and no members.
 */
package com.calrovel.live.utils;

import com.google.gson.reflect.TypeToken;

class JsonUtil$1 extends TypeToken {
}
