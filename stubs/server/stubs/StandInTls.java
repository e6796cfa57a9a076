package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The HTTPS side of the stand-in servers (GraphServer, SdkStandInServer, GoogleApisServer): a key pair and a
 * certificate for 127.0.0.1, localhost and the host names given, signed by itself and made at start, an HTTPS server on
 * 127.0.0.1 that shows it, and a key store that trusts it for the client side.
 */
public final class StandInTls {

    private static final char[] PASSWORD = "stand-in".toCharArray();

    public final KeyPair keys;
    public final X509Certificate certificate;

    /**
     * @param organisation the certificate's O=, naming the stand-in
     * @param hostNames further names the certificate holds (a name that a setting points at this machine)
     */
    public StandInTls(String organisation, String... hostNames) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1, O=" + organisation);
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
                new Date(now - 60_000L), new Date(now + 86_400_000L), name, keys.getPublic());
        GeneralName[] names = new GeneralName[2 + hostNames.length];
        names[0] = new GeneralName(GeneralName.iPAddress, "127.0.0.1");
        names[1] = new GeneralName(GeneralName.dNSName, "localhost");
        for (int i = 0; i < hostNames.length; i++) names[2 + i] = new GeneralName(GeneralName.dNSName, hostNames[i]);
        builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names));
        certificate = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    /** An HTTPS server (not started) on this port of 127.0.0.1 (0: a free one) that shows this certificate. */
    public HttpsServer server(int port) throws Exception {
        return server(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    /** An HTTPS server (not started) on this address that shows this certificate. */
    public HttpsServer server(InetSocketAddress address) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", keys.getPrivate(), PASSWORD, new X509Certificate[] {certificate});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(address, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        return server;
    }

    /** A key store that trusts this certificate alone. */
    public KeyStore trustStore() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stand-in", certificate);
        return trust;
    }
}
