package com.telmevik.web;

public final class R {
}
