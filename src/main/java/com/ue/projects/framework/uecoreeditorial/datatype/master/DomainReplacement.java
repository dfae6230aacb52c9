/*
 * Holds one immutable pairing of a domain with its replacement and a universal flag; the
 * constructor sets all three and nothing changes them.
 */
package com.ue.projects.framework.uecoreeditorial.datatype.master;

/**
 * A domain of the master's "replacements" list and its replacement.
 */
public class DomainReplacement {
    private final String domain;
    private final String replacement;
    private final boolean universal;

    public DomainReplacement(String domain, String replacement, boolean universal) {
        this.domain = domain;
        this.replacement = replacement;
        this.universal = universal;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isUniversal() {
        return universal;
    }
}
