package backend.im;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The head of one IM frame as the IM stand-in reads and writes it: the wire form of the app's
 * Head.TMHeadMessage (1 domainName, 2 cmd, 3 version, 4 cliSeqId, 5 svrSeqId, 6 channelId,
 * 7 clientIp, 8 protocol, 9 seqId, 10 extrainfo, 11 protoVersion, 17 platformType, 18 equipment,
 * 20 cliSend), read and written field by field so that the stand-in does not depend on the head
 * class's descriptor.
 */
final class ImHead {
    String domainName = "";
    String cmd = "";
    String version = "";
    int cliSeqId;
    String svrSeqId = "";
    String channelId = "";
    long seqId;
    String equipment = "";

    static ImHead parse(byte[] bytes) throws IOException {
        ImHead h = new ImHead();
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        while (true) {
            int tag = in.readTag();
            if (tag == 0) break;
            switch (tag >>> 3) {
                case 1: h.domainName = in.readBytes().toStringUtf8(); break;
                case 2: h.cmd = in.readBytes().toStringUtf8(); break;
                case 3: h.version = in.readBytes().toStringUtf8(); break;
                case 4: h.cliSeqId = in.readInt32(); break;
                case 5: h.svrSeqId = in.readBytes().toStringUtf8(); break;
                case 6: h.channelId = in.readBytes().toStringUtf8(); break;
                case 9: h.seqId = in.readUInt64(); break;
                case 18: h.equipment = in.readBytes().toStringUtf8(); break;
                default: in.skipField(tag);
            }
        }
        return h;
    }

    byte[] toBytes() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            // domainName, cmd, version and cliSeqId are the head's required fields
            out.writeString(1, domainName);
            out.writeString(2, cmd);
            out.writeString(3, version);
            out.writeInt32(4, cliSeqId);
            if (!svrSeqId.isEmpty()) out.writeString(5, svrSeqId);
            if (!channelId.isEmpty()) out.writeString(6, channelId);
            out.writeUInt64(9, seqId);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
