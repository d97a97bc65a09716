package com.transsion.http;

public final class R {

    public R() {
    }
}
