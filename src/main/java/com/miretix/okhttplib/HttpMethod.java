/*
 * Integer codes that pick the HTTP verb for a request.
 */
package com.miretix.okhttplib;

public interface HttpMethod {

    int GET = 0x01;
    int POST = 0x02;
    int PUT = 0x03;
    int DELETE = 0x04;
    int PATCH = 0x05;
}
