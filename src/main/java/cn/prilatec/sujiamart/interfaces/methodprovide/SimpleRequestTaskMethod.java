/*
 * Contract for setting a cookie string on a request and clearing it.
 */
package cn.prilatec.sujiamart.interfaces.methodprovide;

/**
 * simpleRequestTask对应的方法提供
 *
 */
public interface SimpleRequestTaskMethod {

    void setCookies(String cookies);

    void clearCookies();
}
