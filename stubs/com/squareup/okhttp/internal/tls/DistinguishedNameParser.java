// Stand-in for OkHttp's DistinguishedNameParser: findMostSpecific(type) gives the value of
// the first attribute of that type in the principal's RFC 2253 name (the most specific one, since
// RFC 2253 lists the most specific RDN first), or null. Handles quoted values, backslash escapes
// (a special character or two hex digits, UTF-8 bytes) and multi-valued RDNs joined by '+'.
package com.squareup.okhttp.internal.tls;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.security.auth.x500.X500Principal;

public final class DistinguishedNameParser {

    private final String dn;
    private int pos;

    public DistinguishedNameParser(X500Principal principal) {
        this.dn = principal.getName(X500Principal.RFC2253);
    }

    public String findMostSpecific(String attributeType) {
        pos = 0;
        while (pos < dn.length()) {
            int eq = dn.indexOf('=', pos);
            if (eq < 0) {
                return null;
            }
            String type = dn.substring(pos, eq).trim();
            pos = eq + 1;
            String value = readValue();
            if (type.equalsIgnoreCase(attributeType)) {
                return value;
            }
            pos++; // the ',', '+' or ';' after the value
        }
        return null;
    }

    /** Reads the value at pos, leaving pos at the separator after it (or at the end). */
    private String readValue() {
        while (pos < dn.length() && dn.charAt(pos) == ' ') {
            pos++;
        }
        boolean quoted = pos < dn.length() && dn.charAt(pos) == '"';
        if (quoted) {
            pos++;
        }
        StringBuilder value = new StringBuilder();
        ByteArrayOutputStream escapedBytes = new ByteArrayOutputStream();
        int keep = 0; // length of the value without unescaped trailing spaces
        while (pos < dn.length()) {
            char c = dn.charAt(pos);
            if (quoted ? c == '"' : (c == ',' || c == '+' || c == ';')) {
                break;
            }
            pos++;
            if (c == '\\' && pos + 1 < dn.length() && isHex(dn.charAt(pos)) && isHex(dn.charAt(pos + 1))) {
                escapedBytes.write(Integer.parseInt(dn.substring(pos, pos + 2), 16));
                pos += 2;
                continue;
            }
            if (flush(escapedBytes, value)) {
                keep = value.length();
            }
            if (c == '\\' && pos < dn.length()) {
                char next = dn.charAt(pos++);
                value.append(next);
                keep = value.length();
            } else {
                value.append(c);
                if (quoted || c != ' ') {
                    keep = value.length();
                }
            }
        }
        if (flush(escapedBytes, value)) {
            keep = value.length();
        }
        if (quoted) {
            while (pos < dn.length() && dn.charAt(pos) != ',' && dn.charAt(pos) != '+' && dn.charAt(pos) != ';') {
                pos++;
            }
        }
        return value.substring(0, keep);
    }

    /** Appends the pending hex-escaped bytes as UTF-8 text; true if there were any. */
    private static boolean flush(ByteArrayOutputStream escapedBytes, StringBuilder value) {
        if (escapedBytes.size() == 0) {
            return false;
        }
        value.append(new String(escapedBytes.toByteArray(), StandardCharsets.UTF_8));
        escapedBytes.reset();
        return true;
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }
}
