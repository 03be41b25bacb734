// Stand-in travel-API server (see TravelServer): a service's refusal of bad input. The server answers it with
// header rspType "1", rspCode "001" and the reason as rspDesc, the way the app's failure paths expect.
package com.qq.travel.stub;

public class Refusal extends Exception {
    private static final long serialVersionUID = 1L;

    public Refusal(String desc) {
        super(desc);
    }
}
