// Stand-in travel-API server (see TravelServer): a service's refusal of bad input. The server answers it with
// header rspType "1", this rspCode and the reason as rspDesc, the way the app's failure paths expect.
package com.qq.travel.stub;

public class Refusal extends Exception {
    private static final long serialVersionUID = 1L;

    public final String code;

    public Refusal(String desc) {
        this("001", desc);
    }

    public Refusal(String code, String desc) {
        super(desc);
        this.code = code;
    }
}
