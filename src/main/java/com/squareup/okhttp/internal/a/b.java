package com.squareup.okhttp.internal.a;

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
public final class b implements HostnameVerifier {
  /**
   * Shared instance. The constructor is private, so this is the only one.
   */
  public static final b a = new b();

  private b() {
  }

  /** Returns the subject alternative names of the given type, or an empty list. */
  private List<String> a(X509Certificate certificate, int type) {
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
      return a(hostname, (X509Certificate) certificates[0]);
    } catch (SSLException e) {
      return false;
    }
  }

  /**
   * Returns true if {@code certificate} matches {@code hostname}.
   */
  public boolean a(String hostname, X509Certificate certificate) {
    return a(hostname)
        ? b(hostname, certificate)
        : c(hostname, certificate);
  }

  private static final Pattern b = Pattern.compile(
      "([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

  /** Returns true if {@code hostname} is an IP address. */
  static boolean a(String hostname) {
    return b.matcher(hostname).matches();
  }

  /** Matches an IP address against the certificate's IP address entries. */
  private boolean b(String ipAddress, X509Certificate certificate) {
    // 7: iPAddress
    for (String altName : a(certificate, 7)) {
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
  private boolean c(String hostName, X509Certificate certificate) {
    // The matcher lower-cases only the pattern, so the host is lower-cased here. Other callers of
    // that matcher must pass a lower-case host.
    hostName = hostName.toLowerCase(Locale.US);
    boolean hasDns = false;
    // 2: dNSName
    for (String altName : a(certificate, 2)) {
      hasDns = true;
      if (a(hostName, altName)) {
        return true;
      }
    }

    // The common name is used only when the certificate has no DNS names at all. A certificate
    // whose DNS names don't match never falls back to it.
    if (!hasDns) {
      X500Principal principal = certificate.getSubjectX500Principal();
      String cn = new a_2(principal).a("cn");
      if (cn != null) {
        return a(hostName, cn);
      }
    }
    return false;
  }

  /** Returns true if {@code hostName} matches the pattern {@code cn}, which may hold a wildcard. */
  public boolean a(String hostName, String cn) {
    if ((hostName == null) || (hostName.length() == 0) || (cn == null) || (cn.length() == 0)) {
      return false;
    }
    cn = cn.toLowerCase(Locale.US);

    if (!cn.contains("*")) {
      return hostName.equals(cn);
    }
    // 处理通配符
    if (cn.startsWith("*.")) {
      // "*.foo.com" also matches "foo.com" itself, and only that whole name.
      if (hostName.length() == cn.length() - 2 && hostName.regionMatches(0, cn, 2, cn.length() - 2)) {
        return true;
      }
    }
    // 处理中间的通配符，通配符须在第一个点之前
    {
      final int wildcardIndex = cn.indexOf('*');
      // A wildcard after the first dot fails. So does any wildcard pattern with no dot, since
      // indexOf then returns -1.
      if (wildcardIndex > cn.indexOf('.')) {
        return false;
      }
      if (!hostName.regionMatches(0, cn, 0, wildcardIndex)) {
        return false;
      }
      final int suffixLength = cn.length() - (wildcardIndex + 1);
      final int suffixStart = hostName.length() - suffixLength;
      // The wildcard must not span a dot. Example: pattern "f*.example.com", host
      // "foo.example.com". The wildcard is at 1 and the suffix ".example.com" is 12 chars, so the
      // suffix starts at 15 - 12 = 3. The first dot from 1 is at 3, so this check passes.
      if (hostName.indexOf('.', wildcardIndex) < suffixStart) {
        return false;
      }
      if (!hostName.regionMatches(suffixStart, cn, wildcardIndex + 1, suffixLength)) {
        return false;
      }
    }
    return true;
  }
}
