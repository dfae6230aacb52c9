package es.telvaro.gazzanet.data;

/** A team the user can follow (fields = the teams JSON keys). */
public class Squadra {

    private String termId;
    private String name;

    public Squadra(String termId, String name) {
        this.termId = termId;
        this.name = name;
    }

    /** Id of the team's feed: .../j/json/&lt;termId&gt;.json */
    public String getTermId() {
        return termId;
    }

    public String getName() {
        return name;
    }
}
