package com.telmevik.notification;

public final class R {
}
