// Stands in for the com.xdroid library interface RequestHandler (library not served by any registry;
// written from the project's callers). Every method is called on the main thread but processOriginData,
// which turns the parsed answer into the handler's data type in the background.
package com.xdroid.functions.request;

public interface RequestHandler<T> {

    T processOriginData(JsonData jsonData);

    void onRequestFinish(T data);

    void onRequestFail(FailData failData);
}
