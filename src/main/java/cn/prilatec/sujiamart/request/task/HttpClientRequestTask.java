/*
 * Declares an empty class with no fields, constructors or methods beyond the defaults.
 */
package cn.prilatec.sujiamart.request.task;

public class HttpClientRequestTask {
}
