// Stand-in travel-API server (see TravelServer): a plain GET page or download (pay pages, apk files). It gets
// the query's parameters and returns the bytes to send; a Refusal answers 404 with its reason.
package com.qq.travel.stub;

import java.util.Map;

public interface Page {
    byte[] serve(Map<String, String> query, Store store) throws Refusal;
}
