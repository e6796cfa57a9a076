package com.drarorio.sdk;

public final class R {
    private R() {}
}
