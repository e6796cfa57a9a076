package stubs.sdk;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.TXTRecord;
import org.xbill.DNS.Type;

/**
 * Stand-in for the DNS that the SDK asks for its server's URL (the TXT record of
 * &lt;apiKey&gt;.sdk.service.example): UDP on 127.0.0.1, a free port. It answers the TXT records it
 * holds and NXDOMAIN for any other name. The SDK reaches it through dnsjava's own setting
 * {@code dns.server} (host:port, system property), with its fixed fallback resolver turned off by
 * its setting {@code com.drarorio.dns.fallback} (empty).
 */
public class DnsStandIn {

    private final DatagramSocket socket;
    private final Map<String, String> records = new ConcurrentHashMap<>();

    public DnsStandIn() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(this::serve, "sdk-dns-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** Where it answers, as dnsjava's dns.server setting takes it. */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    /** Holds a TXT record for the name (no trailing dot). */
    public void putTxt(String name, String text) {
        records.put(name.toLowerCase(Locale.ROOT), text);
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                Message query = new Message(Arrays.copyOf(packet.getData(), packet.getLength()));
                Record question = query.getQuestion();
                Message answer = new Message(query.getHeader().getID());
                answer.getHeader().setFlag(Flags.QR);
                answer.addRecord(question, Section.QUESTION);
                String text = records.get(question.getName().toString(true).toLowerCase(Locale.ROOT));
                if (text != null && question.getType() == Type.TXT) {
                    answer.addRecord(new TXTRecord(question.getName(), DClass.IN, 60, text), Section.ANSWER);
                } else {
                    answer.getHeader().setRcode(Rcode.NXDOMAIN);
                }
                byte[] wire = answer.toWire();
                socket.send(new DatagramPacket(wire, wire.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // a closed socket ends the loop; an unreadable query gets no answer
            }
        }
    }
}
