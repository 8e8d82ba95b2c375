package com.squareup.okhttp.internal.tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

/**
 * Checks a hostname against the subject alternative names of the peer certificate,
 * or against its common name when it has no DNS names.
 */
public final class OkHostnameVerifier implements HostnameVerifier {
  /**
   * Shared instance. The constructor is private, so this is the only one.
   */
  public static final OkHostnameVerifier INSTANCE = new OkHostnameVerifier();

  private OkHostnameVerifier() {
  }

  /** Returns the subject alternative names of the given type, or an empty list. */
  private List<String> getSubjectAltNames(X509Certificate certificate, int type) {
    List<String> result = new ArrayList<String>();
    try {
      Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
      if (subjectAltNames == null) {
        return Collections.emptyList();
      }
      // Each entry is a list whose first element is the type and second the value. Entries shorter
      // than that, or with a null type, are skipped.
      for (List<?> entry : subjectAltNames) {
        if (entry == null || entry.size() < 2) {
          continue;
        }
        Integer altNameType = (Integer) entry.get(0);
        if (altNameType == null) {
            continue;
        }
        if (altNameType.intValue() == type) {
          String altName = (String) entry.get(1);
          if (altName != null) {
            result.add(altName);
          }
        }
      }
      return result;
    } catch (CertificateParsingException e) {
      // If the names can't be parsed, there are no names. IP matching then fails, and DNS matching
      // falls back to the common name.
      return Collections.emptyList();
    }
  }

  /**
   * Returns true if the peer certificate of {@code session} matches {@code hostname}.
   */
  @Override
  public boolean verify(String hostname, SSLSession session) {
    try {
      Certificate[] certificates = session.getPeerCertificates();
      // Only the first peer certificate is checked. An SSLException, such as an unverified peer,
      // gives false.
      return verify(hostname, (X509Certificate) certificates[0]);
    } catch (SSLException e) {
      return false;
    }
  }

  /**
   * Returns true if {@code certificate} matches {@code hostname}.
   */
  public boolean verify(String hostname, X509Certificate certificate) {
    return verifyAsIpAddress(hostname)
        ? verifyIpAddress(hostname, certificate)
        : verifyHostName(hostname, certificate);
  }

  private static final Pattern VERIFY_AS_IP_ADDRESS = Pattern.compile(
      "([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

  /** Returns true if {@code hostname} is an IP address. */
  static boolean verifyAsIpAddress(String hostname) {
    return VERIFY_AS_IP_ADDRESS.matcher(hostname).matches();
  }

  /** Matches an IP address against the certificate's IP address entries. */
  private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
    // 7: iPAddress
    for (String altName : getSubjectAltNames(certificate, 7)) {
      // Case is ignored, so IPv6 hex digits in either case match.
      if (ipAddress.equalsIgnoreCase(altName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if the host name matches a DNS entry of {@code certificate},
   * or its common name when it has no DNS entries.
   */
  private boolean verifyHostName(String hostName, X509Certificate certificate) {
    // The matcher lower-cases only the pattern, so the host is lower-cased here. Other callers of
    // that matcher must pass a lower-case host.
    hostName = hostName.toLowerCase(Locale.US);
    boolean hasDns = false;
    // 2: dNSName
    for (String altName : getSubjectAltNames(certificate, 2)) {
      hasDns = true;
      if (verifyHostName(hostName, altName)) {
        return true;
      }
    }

    // The common name is used only when the certificate has no DNS names at all. A certificate
    // whose DNS names don't match never falls back to it.
    if (!hasDns) {
      X500Principal principal = certificate.getSubjectX500Principal();
      String cn = new DistinguishedNameParser(principal).findMostSpecific("cn");
      if (cn != null) {
        return verifyHostName(hostName, cn);
      }
    }
    return false;
  }

  /** Returns true if {@code hostName} matches {@code pattern}, which may hold a wildcard. */
  public boolean verifyHostName(String hostName, String pattern) {
    if ((hostName == null) || (hostName.length() == 0) || (pattern == null)
        || (pattern.length() == 0)) {
      return false;
    }
    pattern = pattern.toLowerCase(Locale.US);

    if (!pattern.contains("*")) {
      return hostName.equals(pattern);
    }
    // 处理通配符
    if (pattern.startsWith("*.")) {
      // "*.foo.com" also matches "foo.com" itself, and only that whole name.
      if (hostName.length() == pattern.length() - 2
          && hostName.regionMatches(0, pattern, 2, pattern.length() - 2)) {
        return true;
      }
    }
    // 处理中间的通配符，通配符须在第一个点之前
    {
      final int wildcardIndex = pattern.indexOf('*');
      // A wildcard after the first dot fails. So does any wildcard pattern with no dot, since
      // indexOf then returns -1.
      if (wildcardIndex > pattern.indexOf('.')) {
        return false;
      }
      if (!hostName.regionMatches(0, pattern, 0, wildcardIndex)) {
        return false;
      }
      final int suffixLength = pattern.length() - (wildcardIndex + 1);
      final int suffixStart = hostName.length() - suffixLength;
      // The wildcard must not span a dot. Example: pattern "f*.example.com", host
      // "foo.example.com". The wildcard is at 1 and the suffix ".example.com" is 12 chars, so the
      // suffix starts at 15 - 12 = 3. The first dot from 1 is at 3, so this check passes.
      if (hostName.indexOf('.', wildcardIndex) < suffixStart) {
        return false;
      }
      if (!hostName.regionMatches(suffixStart, pattern, wildcardIndex + 1, suffixLength)) {
        return false;
      }
    }
    return true;
  }
}
