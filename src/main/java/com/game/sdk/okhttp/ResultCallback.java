package com.game.sdk.okhttp;

import com.game.sdk.net.model.BaseModel;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of an OKHttpUtils call. T is read from the caller's anonymous subclass; a raw BaseModel
 * keeps its data as a JsonElement.
 */
public abstract class ResultCallback<T> {
    Type mType;

    /**
     * Must be created as an anonymous subclass with a type argument, e.g. new
     * ResultCallback<BaseModel<OrderInfo>>() {}; without one, mType falls back to
     * BaseModel<JsonElement>.
     */
    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : BaseModel.class;
        if (mType == BaseModel.class) {
            mType = TypeToken.getParameterized(BaseModel.class, JsonElement.class).getType();
        }
    }

    public abstract void httpSuccess(T result);

    public abstract void httpFail(int code, String msg);
}
