/*
 * Tests OkHostnameVerifier against certificates and TLS sessions built in memory. cert makes a
 * FakeCertificate that reports only a subject and subject alternative names; session makes a
 * dynamic-proxy SSLSession that answers only getPeerCertificates. The tests cover host lookup
 * through a session, IP hosts, DNS names versus the common name, and wildcard rules. Extending
 * AppTest runs each test under Robolectric with the app's singletons reset afterwards.
 */
package com.squareup.okhttp.internal.tls;

import org.dorronix.cloudmusic.AppTest;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HostnameVerifierTest extends AppTest {

    private final OkHostnameVerifier verifier = OkHostnameVerifier.INSTANCE;

    /** A certificate with this subject and these alternative names ("dns:x" or "ip:x"). */
    private static X509Certificate cert(String subject, String... altNames) {
        final X500Principal principal = new X500Principal(subject);
        final Collection<List<?>> sans = new ArrayList<>();
        for (String name : altNames) {
            // 7 and 2 are the X.509 general-name type codes for iPAddress and dNSName, which
            // getSubjectAlternativeNames puts first in each entry.
            int type = name.startsWith("ip:") ? 7 : 2;
            // Cuts only up to the first colon, so an IPv6 value such as fe80:0:0:0:0:0:0:ABCD
            // keeps its own colons.
            sans.add(Arrays.asList(type, name.substring(name.indexOf(':') + 1)));
        }
        return new FakeCertificate() {
            @Override public X500Principal getSubjectX500Principal() { return principal; }
            // An empty list is returned as null, as for a real certificate without the extension,
            // so the verifier's no-names path is exercised.
            @Override public Collection<List<?>> getSubjectAlternativeNames() { return sans.isEmpty() ? null : sans; }
        };
    }

    /** A TLS session whose peer sent these certificates, or was not verified when none. */
    private static SSLSession session(final X509Certificate... peer) {
        return (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(),
                new Class<?>[] {SSLSession.class}, (proxy, method, args) -> {
                    // Any other method throws, so a test fails loudly if the verifier asks the
                    // session for anything besides the peer certificates.
                    if (!method.getName().equals("getPeerCertificates")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    // With no certificates the proxy behaves like an unverified peer, and the
                    // first test expects verify to return false rather than throw.
                    if (peer.length == 0) {
                        throw new SSLPeerUnverifiedException("peer not verified");
                    }
                    return peer;
                });
    }

    @Test
    public void verifiesTheHostAgainstTheSessionsPeerCertificate() {
        SSLSession session = session(cert("CN=music.example.com", "dns:music.example.com"));
        // The same session matches its own DNS name, refuses another host, and a session without
        // certificates refuses even the right host.
        assertTrue(verifier.verify("music.example.com", session));
        assertFalse(verifier.verify("evil.example.org", session));
        assertFalse(verifier.verify("music.example.com", session()));
    }

    @Test
    public void ipHostsMatchOnlyIpNames() {
        X509Certificate cert = cert("CN=10.0.0.1", "dns:10.0.0.2", "ip:10.0.0.3", "ip:fe80:0:0:0:0:0:0:ABCD");
        assertTrue(verifier.verify("10.0.0.3", cert));
        assertTrue(verifier.verify("FE80:0:0:0:0:0:0:abcd", cert));
        assertFalse(verifier.verify("10.0.0.2", cert));
        assertFalse(verifier.verify("10.0.0.1", cert));
        assertFalse(verifier.verify("10.0.0.1", cert("CN=10.0.0.1")));
    }

    @Test
    public void dnsNamesIgnoreCaseAndTheCommonNameCountsOnlyWithoutThem() {
        X509Certificate cert = cert("CN=cn.example.com", "dns:WWW.Example.com", "ip:10.0.0.3");
        assertTrue(verifier.verify("www.EXAMPLE.com", cert));
        assertFalse(verifier.verify("cn.example.com", cert));
        assertFalse(verifier.verify("example.com", cert));

        // Without dNSNames the CN is used, case-insensitively, even when other attributes come
        // before it; a subject with no CN matches nothing.
        X509Certificate noDns = cert("OU=Music, CN=CN.Example.com", "ip:10.0.0.3");
        assertTrue(verifier.verify("cn.example.COM", noDns));
        assertFalse(verifier.verify("www.example.com", noDns));
        assertFalse(verifier.verify("www.example.com", cert("OU=www.example.com")));
    }

    @Test
    public void wildcardsCoverOneLabelInTheFirstPart() {
        // The wildcard matches exactly one leading label; the assertion on example.com expects the
        // bare parent domain to match as well.
        X509Certificate star = cert("CN=x", "dns:*.example.com");
        assertTrue(verifier.verify("music.example.com", star));
        assertTrue(verifier.verify("example.com", star));
        assertFalse(verifier.verify("example.com.evil.org", star));
        assertFalse(verifier.verify("a.music.example.com", star));
        assertFalse(verifier.verify("musicexample.com", star));

        // A partial-label wildcard m* matches only first labels starting with m.
        X509Certificate partial = cert("CN=x", "dns:m*.example.com");
        assertTrue(verifier.verify("music.example.com", partial));
        assertFalse(verifier.verify("tunes.example.com", partial));

        // A wildcard outside the first label, or a bare star, matches nothing; a wildcard in the
        // CN works when there are no alternative names.
        assertFalse(verifier.verify("www.example.com", cert("CN=x", "dns:www.*.com")));
        assertFalse(verifier.verify("example", cert("CN=x", "dns:*")));
        assertTrue(verifier.verify("music.example.com", cert("CN=*.example.com")));
    }

    /** Only the subject and the alternative names are read; the rest is never called. */
    private abstract static class FakeCertificate extends X509Certificate {
        @Override public void checkValidity() { }
        @Override public void checkValidity(Date date) { }
        @Override public int getVersion() { return 3; }
        @Override public BigInteger getSerialNumber() { return BigInteger.ONE; }
        @Override public Principal getIssuerDN() { return getSubjectX500Principal(); }
        @Override public Principal getSubjectDN() { return getSubjectX500Principal(); }
        @Override public Date getNotBefore() { return null; }
        @Override public Date getNotAfter() { return null; }
        @Override public byte[] getTBSCertificate() { return null; }
        @Override public byte[] getSignature() { return null; }
        @Override public String getSigAlgName() { return null; }
        @Override public String getSigAlgOID() { return null; }
        @Override public byte[] getSigAlgParams() { return null; }
        @Override public boolean[] getIssuerUniqueID() { return null; }
        @Override public boolean[] getSubjectUniqueID() { return null; }
        @Override public boolean[] getKeyUsage() { return null; }
        /**
         * Returning -1 marks the certificate as not a CA.
         */
        @Override public int getBasicConstraints() { return -1; }
        @Override public byte[] getEncoded() { return null; }
        @Override public void verify(PublicKey key) { }
        @Override public void verify(PublicKey key, String sigProvider) { }
        @Override public String toString() { return getSubjectX500Principal().toString(); }
        @Override public PublicKey getPublicKey() { return null; }
        @Override public boolean hasUnsupportedCriticalExtension() { return false; }
        @Override public Set<String> getCriticalExtensionOIDs() { return null; }
        @Override public Set<String> getNonCriticalExtensionOIDs() { return null; }
        @Override public byte[] getExtensionValue(String oid) { return null; }
    }
}
