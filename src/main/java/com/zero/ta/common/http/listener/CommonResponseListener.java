package com.zero.ta.common.http.listener;

import com.transsion.json.Tson;
import com.zero.ta.common.constant.TaErrorCode;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The response is parsed with {@link Tson} into the type argument; a String type argument receives the raw response.
 *
 * @param <E> The data type which is parsed from WebApi response data.
 */
public abstract class CommonResponseListener<E> extends ResponseBaseListener {

    protected CommonResponseListener() {
        super();
    }

    public void onServerRequestSuccess(final int code, String result) {
        parseAndDeliver(code, result);
    }

    /**
     * Only the direct superclass is inspected, so a subclass must extend this class with a
     * concrete type argument; an intermediate generic subclass makes the argument a type variable,
     * and data then becomes null.
     */
    private void parseAndDeliver(final int code, final String result) {
        Object data = result;
        try {
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                type = ((ParameterizedType) type).getActualTypeArguments()[0];
                // Comparing the type's string form lets a String argument skip JSON parsing and
                // receive the raw response unchanged.
                if (!"class java.lang.String".equals(type.toString())) {
                    if (type instanceof Class) {
                        data = Tson.fromJson(result, (Class<?>) type);
                    } else {
                        // Parameterized arguments such as List<Foo> are not Class instances and
                        // are delivered as null rather than parsed.
                        data = null;
                    }
                }

            } else {
                throw new RuntimeException("Missing type parameter.");
            }

            final E entityCopy = (E) data;
            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onRequestSuccess(code, entityCopy);
                    }
                });
            } else {
                onRequestSuccess(code, entityCopy);
            }
        } catch (Exception e) {
            // A reply that cannot be parsed reaches the listener as an error.
            e.printStackTrace();
            onServerRequestFailure(TaErrorCode.HTTP_RESPONSE_ERROR);
        }
    }


    protected abstract void onRequestSuccess(int code, E data);

}
