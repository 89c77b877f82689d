/*
 * Defines a protocol-buffer header record with fourteen optional or required fields, the two-value
 * Protocol enum it uses, and the static descriptor wiring that reflection depends on. Bytes come
 * in through a parseFrom variant, which runs Builder.mergeFrom's tag loop and then buildParsed,
 * producing an immutable TMHeadMessage. Going out, writeTo emits only the fields whose presence
 * bit is set, using sizes cached by getSerializedSize. Builder and message each keep their own
 * bitField0_ presence mask, and buildPartial copies it across. The static initializer at the end
 * must have run before any getDescriptor or reflective access; the JVM guarantees this by
 * initializing Head on first use.
 */
package com.prirator.tm.open.sdk.messages.protobuf;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.UnknownFieldSet;

/**
 * Holds only static members and nested types; the enum and the message both read the descriptors
 * stored in its static fields.
 */
public final class Head {
  private Head() {}
  /**
   * Adds nothing to the registry because the body is empty, so any registry, including an empty
   * one, may be passed.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Each constant carries two numbers: index, its position in the enum descriptor's value list,
   * and value, the number written on the wire. They coincide here, but lookups by descriptor use
   * index and serialization uses value.
   */
  public enum Protocol
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * PROTOBUF has wire number 0, which is also the default that initFields and Builder.clear
     * assign to protocol_.
     */
    PROTOBUF(0, 0),
    JSON(1, 1),
    ;
    
    public static final int PROTOBUF_VALUE = 0;
    public static final int JSON_VALUE = 1;
    public final int getNumber() { return value; }
    /**
     * Maps a wire number back to a constant and returns null for any other number. For example, 1
     * gives JSON and 2 gives null. The parser relies on that null to keep the number as an unknown
     * field instead of failing.
     */
    public static Protocol valueOf(int value) {
      switch (value) {
        case 0: return PROTOBUF;
        case 1: return JSON;
        default: return null;
      }
    }
    public static com.google.protobuf.Internal.EnumLiteMap<Protocol>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lets protobuf runtime code resolve a wire number without reflection; it simply forwards to
     * valueOf(int), so it also yields null for unknown numbers.
     */
    private static com.google.protobuf.Internal.EnumLiteMap<Protocol>
        internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Protocol>() {
            public Protocol findValueByNumber(int number) {
              return Protocol.valueOf(number);
            }
          };
    /**
     * Indexes the descriptor's value list by position, so the declaration order of constants must
     * match the order in the enum descriptor.
     */
    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return (com.google.protobuf.Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Takes the first enum type of the file descriptor; this only works after Head's static
      // block has assigned the descriptor.
      return (com.google.protobuf.Descriptors.EnumDescriptor) Head.getDescriptor().getEnumTypes().get(0);
    }
    private static final Protocol[] VALUES = {
      PROTOBUF, JSON, 
    };
    /**
     * Converts a reflective value descriptor into a constant. It rejects descriptors that belong
     * to another enum type, then uses the descriptor's position as an index into VALUES, so VALUES
     * must list constants in descriptor order.
     */
    public static Protocol valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      return VALUES[desc.getIndex()];
    }
    private final int index;
    private final int value;
    private Protocol(int index, int value) {
      this.index = index;
      this.value = value;
    }
    
    
  }
  
  /**
   * Read-only view shared by the message and its Builder, so code that only inspects header fields
   * can accept either one.
   */
  public interface TMHeadMessageOrBuilder extends MessageOrBuilder {
    
    boolean hasDomainName();
    String getDomainName();
    
    
    boolean hasCmd();
    String getCmd();
    
    
    boolean hasVersion();
    String getVersion();
    
    
    
    boolean hasCliSeqId();
    int getCliSeqId();
    
    
    boolean hasSvrSeqId();
    String getSvrSeqId();
    
    
    boolean hasChannelId();
    String getChannelId();
    
    
    boolean hasClientIp();
    String getClientIp();
    
    
    boolean hasProtocol();
    Protocol getProtocol();
    
    
    boolean hasSeqId();
    long getSeqId();
    
    
    boolean hasExtrainfo();
    String getExtrainfo();
    
    
    boolean hasProtoVersion();
    int getProtoVersion();
    
    
    boolean hasPlatformType();
    int getPlatformType();
    
    
    boolean hasEquipment();
    String getEquipment();
    
    
    boolean hasCliSend();
    long getCliSend();
  }
  /**
   * Immutable header message. Values are copied in by Builder.buildPartial and never change
   * afterwards, which is what makes the memoized size and initialization results safe to cache.
   */
  public static final class TMHeadMessage extends
      com.google.protobuf.GeneratedMessage
      implements TMHeadMessageOrBuilder {
    
    /**
     * The superclass constructor takes the builder's unknown fields; buildPartial fills in the
     * known field values and presence bits after this returns.
     */
    private TMHeadMessage(Builder builder) {
      super(builder);
    }
    /**
     * Used only by the static block to create the default instance, whose field values come from
     * initFields rather than from a builder.
     */
    private TMHeadMessage(boolean noInit) {}
    
    /**
     * Shared empty message with every presence bit clear. mergeFrom compares against it by
     * reference to skip merging.
     */
    private static final TMHeadMessage defaultInstance;
    public static TMHeadMessage getDefaultInstance() {
      return defaultInstance;
    }
    
    public TMHeadMessage getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return Head.internal_static_com_prirator_tm_open_sdk_messages_protobuf_TMHeadMessage_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Head.internal_static_com_prirator_tm_open_sdk_messages_protobuf_TMHeadMessage_fieldAccessorTable;
    }
    
    /**
     * Presence mask with one bit per field, in declaration order. Bit 0x1 is domainName, and so on
     * up to 0x2000 for cliSend. For example, a header with only domainName and cliSeqId set holds
     * 0x1 | 0x8 = 0x9.
     */
    private int bitField0_;
    
    public static final int DOMAINNAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or the raw ByteString read from the wire; the getters below convert
     * between the two on demand.
     */
    private java.lang.Object domainName_;
    
    public boolean hasDomainName() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    
    // String fields hold either a String or the raw ByteString until first decoded.
    public String getDomainName() {
      java.lang.Object ref = domainName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        // The decoded String is cached only when the bytes are valid UTF-8. Otherwise the raw
        // ByteString is kept, so reserializing reproduces the original bytes and each read decodes
        // again.
        if (Internal.isValidUtf8(bs)) {
          domainName_ = s;
        }
        return s;
      }
    }
    /**
     * This is the converse cache. A stored String is replaced by its UTF-8 bytes, so writeTo and
     * getSerializedSize encode it once, while the next getDomainName call decodes it again.
     */
    private com.google.protobuf.ByteString getDomainNameBytes() {
      java.lang.Object ref = domainName_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        domainName_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    /**
     * Field 2 follows the same String/ByteString caching scheme as domainName, under presence bit
     * 0x2.
     */
    public static final int CMD_FIELD_NUMBER = 2;
    private java.lang.Object cmd_;
    
    public boolean hasCmd() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    
    public String getCmd() {
      java.lang.Object ref = cmd_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          cmd_ = s;
        }
        return s;
      }
    }
    private com.google.protobuf.ByteString getCmdBytes() {
      java.lang.Object ref = cmd_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        cmd_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    /**
     * Field 3 uses presence bit 0x4 and, like domainName and cmd, must be present for
     * isInitialized to pass.
     */
    public static final int VERSION_FIELD_NUMBER = 3;
    private java.lang.Object version_;
    
    public boolean hasVersion() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    
    public String getVersion() {
      java.lang.Object ref = version_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          version_ = s;
        }
        return s;
      }
    }
    private com.google.protobuf.ByteString getVersionBytes() {
      java.lang.Object ref = version_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        version_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    /**
     * This is the only required numeric field. It is written as int32, so a negative value takes
     * ten bytes on the wire.
     */
    public static final int CLISEQID_FIELD_NUMBER = 4;
    private int cliSeqId_;
    
    public boolean hasCliSeqId() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    
    public int getCliSeqId() {
      return cliSeqId_;
    }
    
    /**
     * Field 5 is a string despite its name, with presence bit 0x10 and the same lazy UTF-8
     * caching.
     */
    public static final int SVRSEQID_FIELD_NUMBER = 5;
    private java.lang.Object svrSeqId_;
    
    public boolean hasSvrSeqId() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    
    public String getSvrSeqId() {
      java.lang.Object ref = svrSeqId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          svrSeqId_ = s;
        }
        return s;
      }
    }
    private com.google.protobuf.ByteString getSvrSeqIdBytes() {
      java.lang.Object ref = svrSeqId_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        svrSeqId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    /**
     * Field 6 uses presence bit 0x20 and the same String/ByteString scheme.
     */
    public static final int CHANNELID_FIELD_NUMBER = 6;
    private java.lang.Object channelId_;
    
    public boolean hasChannelId() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    
    public String getChannelId() {
      java.lang.Object ref = channelId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          channelId_ = s;
        }
        return s;
      }
    }
    private com.google.protobuf.ByteString getChannelIdBytes() {
      java.lang.Object ref = channelId_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        channelId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    /**
     * Field 7 uses presence bit 0x40 and the same String/ByteString scheme.
     */
    public static final int CLIENTIP_FIELD_NUMBER = 7;
    private java.lang.Object clientIp_;
    
    public boolean hasClientIp() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    
    public String getClientIp() {
      java.lang.Object ref = clientIp_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          clientIp_ = s;
        }
        return s;
      }
    }
    private com.google.protobuf.ByteString getClientIpBytes() {
      java.lang.Object ref = clientIp_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        clientIp_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    /**
     * Holds only known constants. An unknown number seen while parsing never reaches this field,
     * because the parser keeps it among the unknown fields instead.
     */
    public static final int PROTOCOL_FIELD_NUMBER = 8;
    private Protocol protocol_;
    
    public boolean hasProtocol() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    
    public Protocol getProtocol() {
      return protocol_;
    }
    
    /**
     * Written as uint64, so a negative long is sent as its unsigned bit pattern in ten bytes and
     * reads back as the same long.
     */
    public static final int SEQID_FIELD_NUMBER = 9;
    private long seqId_;
    
    public boolean hasSeqId() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    
    public long getSeqId() {
      return seqId_;
    }
    
    
    /**
     * Field 10 uses presence bit 0x200 and the same String/ByteString scheme.
     */
    public static final int EXTRAINFO_FIELD_NUMBER = 10;
    private java.lang.Object extrainfo_;
    
    public boolean hasExtrainfo() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    
    public String getExtrainfo() {
      java.lang.Object ref = extrainfo_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          extrainfo_ = s;
        }
        return s;
      }
    }
    private com.google.protobuf.ByteString getExtrainfoBytes() {
      java.lang.Object ref = extrainfo_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        extrainfo_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    /**
     * Field 11 uses presence bit 0x400 and is encoded as int32.
     */
    public static final int PROTOVERSION_FIELD_NUMBER = 11;
    private int protoVersion_;
    
    public boolean hasProtoVersion() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    
    public int getProtoVersion() {
      return protoVersion_;
    }
    
    
    /**
     * Field numbers jump from 11 to 17 here. The tag is therefore 17 << 3 | 0 = 136, which takes
     * two varint bytes instead of one.
     */
    public static final int PLATFORMTYPE_FIELD_NUMBER = 17;
    private int platformType_;
    
    public boolean hasPlatformType() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    
    public int getPlatformType() {
      return platformType_;
    }
    
    
    /**
     * Field 18 uses presence bit 0x1000. Its tag, 18 << 3 | 2 = 146, also takes two bytes.
     */
    public static final int EQUIPMENT_FIELD_NUMBER = 18;
    private java.lang.Object equipment_;
    
    public boolean hasEquipment() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    
    public String getEquipment() {
      java.lang.Object ref = equipment_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          equipment_ = s;
        }
        return s;
      }
    }
    private com.google.protobuf.ByteString getEquipmentBytes() {
      java.lang.Object ref = equipment_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8((String) ref);
        equipment_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    
    /**
     * Field 20 uses presence bit 0x2000 and is written as int64, unlike seqId's uint64; both map a
     * negative value to ten bytes.
     */
    public static final int CLISEND_FIELD_NUMBER = 20;
    private long cliSend_;
    
    public boolean hasCliSend() {
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    
    public long getCliSend() {
      return cliSend_;
    }
    
    /**
     * Sets the default values that the default instance reports. Presence bits stay zero, so every
     * has method on the default instance returns false.
     */
    private void initFields() {
      domainName_ = "";
      cmd_ = "";
      version_ = "";
      cliSeqId_ = 0;
      svrSeqId_ = "";
      channelId_ = "";
      clientIp_ = "";
      protocol_ = Protocol.PROTOBUF;
      seqId_ = 0L;
      extrainfo_ = "";
      protoVersion_ = 0;
      platformType_ = 0;
      equipment_ = "";
      cliSend_ = 0L;
    }
    /**
     * Tri-state cache: -1 means not yet computed, 0 means a required field is missing, and 1 means
     * complete.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Requires domainName, cmd, version and cliSeqId to be present and returns false at the first
     * one missing. The result is memoized, which is sound only because the message never changes.
     */
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      if (!hasDomainName()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasCmd()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasVersion()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasCliSeqId()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes the set fields in ascending field-number order, then appends any unknown fields kept
     * from parsing, so those survive a parse and write round trip.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // The return value is discarded; the call fills memoizedSerializedSize before any bytes are
      // written.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getDomainNameBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, getCmdBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, getVersionBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(4, cliSeqId_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBytes(5, getSvrSeqIdBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBytes(6, getChannelIdBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBytes(7, getClientIpBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        // Writes the enum's wire number rather than its ordinal.
        output.writeEnum(8, protocol_.getNumber());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeUInt64(9, seqId_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBytes(10, getExtrainfoBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeInt32(11, protoVersion_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeInt32(17, platformType_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeBytes(18, getEquipmentBytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.writeInt64(20, cliSend_);
      }
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means not yet computed. Because the message is immutable, the first computed size is
     * reused by every later call and by writeTo.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      // Each string field costs its tag, a varint length and the UTF-8 bytes. For example,
      // domainName "ab" adds 1 + 1 + 2 = 4 bytes.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(1, getDomainNameBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, getCmdBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, getVersionBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(4, cliSeqId_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(5, getSvrSeqIdBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(6, getChannelIdBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(7, getClientIpBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(8, protocol_.getNumber());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt64Size(9, seqId_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(10, getExtrainfoBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(11, protoVersion_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(17, platformType_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(18, getEquipmentBytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(20, cliSend_);
      }
      // Unknown fields kept from parsing count toward the size, matching what writeTo emits last.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    /**
     * Hands Java serialization over to the superclass's replacement logic, so no per-field
     * serialization code is needed here.
     */
    @Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Each parseFrom variant merges the input into a fresh builder, then calls buildParsed.
     * Missing required fields therefore surface as InvalidProtocolBufferException rather than an
     * unchecked exception.
     */
    public static TMHeadMessage parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static TMHeadMessage parseFrom(
        com.google.protobuf.ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static TMHeadMessage parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static TMHeadMessage parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static TMHeadMessage parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static TMHeadMessage parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Reads one length-prefixed message. It returns null when the stream ends before any message
     * begins, which lets callers loop until null over a stream of delimited headers.
     */
    public static TMHeadMessage parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static TMHeadMessage parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static TMHeadMessage parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static TMHeadMessage parseFrom(
        com.google.protobuf.CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Each call returns a new, empty builder; builders are not shared.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from a copy of the prototype's present fields and unknown fields; absent fields keep
     * the builder defaults.
     */
    public static Builder newBuilder(TMHeadMessage prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Creates a builder attached to a parent, so its onChanged calls propagate to that parent.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable counterpart of TMHeadMessage, with its own presence mask and fields. The setters
     * mark a field present and notify any parent through onChanged.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
        implements TMHeadMessageOrBuilder {
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return Head.internal_static_com_prirator_tm_open_sdk_messages_protobuf_TMHeadMessage_descriptor;
      }
      
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return Head.internal_static_com_prirator_tm_open_sdk_messages_protobuf_TMHeadMessage_fieldAccessorTable;
      }
      
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Resets every field to its default and clears its presence bit, so each has method returns
       * false afterwards. The superclass call also drops unknown fields.
       */
      public Builder clear() {
        super.clear();
        domainName_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        cmd_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        version_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        cliSeqId_ = 0;
        bitField0_ = (bitField0_ & ~0x00000008);
        svrSeqId_ = "";
        bitField0_ = (bitField0_ & ~0x00000010);
        channelId_ = "";
        bitField0_ = (bitField0_ & ~0x00000020);
        clientIp_ = "";
        bitField0_ = (bitField0_ & ~0x00000040);
        protocol_ = Protocol.PROTOBUF;
        bitField0_ = (bitField0_ & ~0x00000080);
        seqId_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000100);
        extrainfo_ = "";
        bitField0_ = (bitField0_ & ~0x00000200);
        protoVersion_ = 0;
        bitField0_ = (bitField0_ & ~0x00000400);
        platformType_ = 0;
        bitField0_ = (bitField0_ & ~0x00000800);
        equipment_ = "";
        bitField0_ = (bitField0_ & ~0x00001000);
        cliSend_ = 0L;
        bitField0_ = (bitField0_ & ~0x00002000);
        return this;
      }
      
      /**
       * Copies through buildPartial, so cloning a builder that lacks required fields does not
       * throw.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return TMHeadMessage.getDescriptor();
      }
      
      public TMHeadMessage getDefaultInstanceForType() {
        return TMHeadMessage.getDefaultInstance();
      }
      
      /**
       * Throws UninitializedMessageException, which is unchecked, when any of the four required
       * fields is missing.
       */
      public TMHeadMessage build() {
        TMHeadMessage result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Same check as build, but rethrown as the checked InvalidProtocolBufferException that all
       * parse entry points declare.
       */
      private TMHeadMessage buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        TMHeadMessage result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }
      
      /**
       * Copies each value unconditionally and sets each result bit only when the builder's bit is
       * set. For example, builder mask 0x9 yields result mask 0x9. String fields are shared by
       * reference, whether they currently hold a String or a ByteString.
       */
      public TMHeadMessage buildPartial() {
        TMHeadMessage result = new TMHeadMessage(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.domainName_ = domainName_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.cmd_ = cmd_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.version_ = version_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.cliSeqId_ = cliSeqId_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.svrSeqId_ = svrSeqId_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.channelId_ = channelId_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.clientIp_ = clientIp_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.protocol_ = protocol_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.seqId_ = seqId_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.extrainfo_ = extrainfo_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.protoVersion_ = protoVersion_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.platformType_ = platformType_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.equipment_ = equipment_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00002000;
        }
        result.cliSend_ = cliSend_;
        result.bitField0_ = to_bitField0_;
        // Tells the superclass the builder's state has been handed out, so parent builders can
        // react.
        onBuilt();
        return result;
      }
      
      /**
       * Takes a direct field-by-field path when the other message is a TMHeadMessage; any other
       * Message goes through the superclass's reflective merge.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof TMHeadMessage) {
          return mergeFrom((TMHeadMessage)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Overwrites only fields present in other and leaves the rest as they were; unknown fields
       * are appended. Merging the default instance returns immediately because it has nothing set.
       */
      public Builder mergeFrom(TMHeadMessage other) {
        if (other == TMHeadMessage.getDefaultInstance()) return this;
        if (other.hasDomainName()) {
          setDomainName(other.getDomainName());
        }
        if (other.hasCmd()) {
          setCmd(other.getCmd());
        }
        if (other.hasVersion()) {
          setVersion(other.getVersion());
        }
        if (other.hasCliSeqId()) {
          setCliSeqId(other.getCliSeqId());
        }
        if (other.hasSvrSeqId()) {
          setSvrSeqId(other.getSvrSeqId());
        }
        if (other.hasChannelId()) {
          setChannelId(other.getChannelId());
        }
        if (other.hasClientIp()) {
          setClientIp(other.getClientIp());
        }
        if (other.hasProtocol()) {
          setProtocol(other.getProtocol());
        }
        if (other.hasSeqId()) {
          setSeqId(other.getSeqId());
        }
        if (other.hasExtrainfo()) {
          setExtrainfo(other.getExtrainfo());
        }
        if (other.hasProtoVersion()) {
          setProtoVersion(other.getProtoVersion());
        }
        if (other.hasPlatformType()) {
          setPlatformType(other.getPlatformType());
        }
        if (other.hasEquipment()) {
          setEquipment(other.getEquipment());
        }
        if (other.hasCliSend()) {
          setCliSend(other.getCliSend());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Same required-field check as the message, but not memoized, because a builder can change
       * between calls.
       */
      public final boolean isInitialized() {
        if (!hasDomainName()) {
          
          return false;
        }
        if (!hasCmd()) {
          
          return false;
        }
        if (!hasVersion()) {
          
          return false;
        }
        if (!hasCliSeqId()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Reads tags until input ends. Each tag is field number << 3 | wire type; for example, 10 =
       * 1 << 3 | 2 is field 1 as length-delimited. If a field appears twice, the later value wins.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Starts from the builder's existing unknown fields, so repeated merges accumulate them
        // instead of replacing them.
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            // A tag of 0 means the input is exhausted. The collected unknown fields are stored
            // before returning.
            case 0:
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            default: {
              // Unrecognised tags are kept as unknown fields. parseUnknownField returns false on
              // an end-group tag, which also ends this message.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                onChanged();
                return this;
              }
              break;
            }
            case 10: {
              bitField0_ |= 0x00000001;
              // Stores the raw bytes; UTF-8 decoding waits until a getter asks for the String.
              domainName_ = input.readBytes();
              break;
            }
            case 18: {
              bitField0_ |= 0x00000002;
              cmd_ = input.readBytes();
              break;
            }
            case 26: {
              bitField0_ |= 0x00000004;
              version_ = input.readBytes();
              break;
            }
            // 32 = 4 << 3 | 0, meaning field 4 encoded as a varint.
            case 32: {
              bitField0_ |= 0x00000008;
              cliSeqId_ = input.readInt32();
              break;
            }
            case 42: {
              bitField0_ |= 0x00000010;
              svrSeqId_ = input.readBytes();
              break;
            }
            case 50: {
              bitField0_ |= 0x00000020;
              channelId_ = input.readBytes();
              break;
            }
            case 58: {
              bitField0_ |= 0x00000040;
              clientIp_ = input.readBytes();
              break;
            }
            case 64: {
              // Unknown enum numbers are kept as an unknown varint field.
              int rawValue = input.readEnum();
              Protocol value = Protocol.valueOf(rawValue);
              // For example, raw value 5 lands here. The presence bit is left as it was, so
              // protocol_ and hasProtocol keep their previous state.
              if (value == null) {
                unknownFields.mergeVarintField(8, rawValue);
              } else {
                bitField0_ |= 0x00000080;
                protocol_ = value;
              }
              break;
            }
            case 72: {
              bitField0_ |= 0x00000100;
              seqId_ = input.readUInt64();
              break;
            }
            case 82: {
              bitField0_ |= 0x00000200;
              extrainfo_ = input.readBytes();
              break;
            }
            case 88: {
              bitField0_ |= 0x00000400;
              protoVersion_ = input.readInt32();
              break;
            }
            // 136 = 17 << 3 | 0, the two-byte varint tag of field 17.
            case 136: {
              bitField0_ |= 0x00000800;
              platformType_ = input.readInt32();
              break;
            }
            // 146 = 18 << 3 | 2, meaning field 18 as length-delimited bytes.
            case 146: {
              bitField0_ |= 0x00001000;
              equipment_ = input.readBytes();
              break;
            }
            // 160 = 20 << 3 | 0, meaning field 20 as a varint.
            case 160: {
              bitField0_ |= 0x00002000;
              cliSend_ = input.readInt64();
              break;
            }
          }
        }
      }
      
      /**
       * Separate from the message's mask; buildPartial copies it bit by bit into the result.
       */
      private int bitField0_;
      
      private java.lang.Object domainName_ = "";
      
      public boolean hasDomainName() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      
      /**
       * On first read, replaces stored bytes with the decoded String without the UTF-8 check that
       * the message getter makes. A later buildPartial then carries the String rather than the
       * original bytes.
       */
      public String getDomainName() {
        java.lang.Object ref = domainName_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          domainName_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      /**
       * Rejects null with NullPointerException before touching any state, so a failed call leaves
       * the presence bit unchanged.
       */
      public Builder setDomainName(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        domainName_ = value;
        onChanged();
        return this;
      }
      
      /**
       * Package-private path that stores raw bytes as-is; they are decoded the first time
       * getDomainName is called.
       */
      void setDomainName(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000001;
        domainName_ = value;
        onChanged();
      }
      
      
      private java.lang.Object cmd_ = "";
      
      public boolean hasCmd() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      
      public String getCmd() {
        java.lang.Object ref = cmd_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          cmd_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      public Builder setCmd(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        cmd_ = value;
        onChanged();
        return this;
      }
      
      void setCmd(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000002;
        cmd_ = value;
        onChanged();
      }
      
      
      private java.lang.Object version_ = "";
      
      public boolean hasVersion() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      
      public String getVersion() {
        java.lang.Object ref = version_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          version_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      public Builder setVersion(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000004;
        version_ = value;
        onChanged();
        return this;
      }
      
      void setVersion(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000004;
        version_ = value;
        onChanged();
      }
      
      
      
      /**
       * Starts at Java's default of 0 with its presence bit clear, so an unset value reads as 0
       * but still fails isInitialized.
       */
      private int cliSeqId_ ;
      
      public boolean hasCliSeqId() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      
      public int getCliSeqId() {
        return cliSeqId_;
      }
      
      /**
       * Any int is accepted, including negatives and 0, and setting the field marks it present
       * even when the value equals the default.
       */
      public Builder setCliSeqId(int value) {
        bitField0_ |= 0x00000008;
        cliSeqId_ = value;
        onChanged();
        return this;
      }
      
      
      private java.lang.Object svrSeqId_ = "";
      
      public boolean hasSvrSeqId() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      
      public String getSvrSeqId() {
        java.lang.Object ref = svrSeqId_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          svrSeqId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      public Builder setSvrSeqId(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000010;
        svrSeqId_ = value;
        onChanged();
        return this;
      }
      
      void setSvrSeqId(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000010;
        svrSeqId_ = value;
        onChanged();
      }
      
      
      private java.lang.Object channelId_ = "";
      
      public boolean hasChannelId() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      
      public String getChannelId() {
        java.lang.Object ref = channelId_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          channelId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      public Builder setChannelId(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        channelId_ = value;
        onChanged();
        return this;
      }
      
      void setChannelId(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000020;
        channelId_ = value;
        onChanged();
      }
      
      
      private java.lang.Object clientIp_ = "";
      
      public boolean hasClientIp() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      
      public String getClientIp() {
        java.lang.Object ref = clientIp_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          clientIp_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      public Builder setClientIp(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000040;
        clientIp_ = value;
        onChanged();
        return this;
      }
      
      void setClientIp(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000040;
        clientIp_ = value;
        onChanged();
      }
      
      
      private Protocol protocol_ = Protocol.PROTOBUF;
      
      public boolean hasProtocol() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      
      public Protocol getProtocol() {
        return protocol_;
      }
      
      /**
       * Null is rejected because writeTo dereferences protocol_ to obtain its wire number.
       */
      public Builder setProtocol(Protocol value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        protocol_ = value;
        onChanged();
        return this;
      }
      
      
      private long seqId_ ;
      
      public boolean hasSeqId() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      
      public long getSeqId() {
        return seqId_;
      }
      
      /**
       * Any long is stored unchanged; the sign is only reinterpreted when written as uint64.
       */
      public Builder setSeqId(long value) {
        bitField0_ |= 0x00000100;
        seqId_ = value;
        onChanged();
        return this;
      }
      
      
      
      private java.lang.Object extrainfo_ = "";
      
      public boolean hasExtrainfo() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      
      public String getExtrainfo() {
        java.lang.Object ref = extrainfo_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          extrainfo_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      public Builder setExtrainfo(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000200;
        extrainfo_ = value;
        onChanged();
        return this;
      }
      
      void setExtrainfo(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00000200;
        extrainfo_ = value;
        onChanged();
      }
      
      

      private int protoVersion_ ;
      
      public boolean hasProtoVersion() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
      }
      
      public int getProtoVersion() {
        return protoVersion_;
      }
      
      /**
       * Any int is accepted with no range check, and the presence bit 0x400 is set.
       */
      public Builder setProtoVersion(int value) {
        bitField0_ |= 0x00000400;
        protoVersion_ = value;
        onChanged();
        return this;
      }


      
      
      private int platformType_ ;
      
      public boolean hasPlatformType() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
      }
      
      public int getPlatformType() {
        return platformType_;
      }
      
      /**
       * Any int is accepted; setting the field switches on its two-byte tag in the output.
       */
      public Builder setPlatformType(int value) {
        bitField0_ |= 0x00000800;
        platformType_ = value;
        onChanged();
        return this;
      }
      
      

      private java.lang.Object equipment_ = "";
      
      public boolean hasEquipment() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
      }
      
      public String getEquipment() {
        java.lang.Object ref = equipment_;
        if (!(ref instanceof String)) {
          String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
          equipment_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      public Builder setEquipment(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00001000;
        equipment_ = value;
        onChanged();
        return this;
      }
      
      void setEquipment(com.google.protobuf.ByteString value) {
        bitField0_ |= 0x00001000;
        equipment_ = value;
        onChanged();
      }


      
      private long cliSend_ ;
      
      public boolean hasCliSend() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
      }
      
      public long getCliSend() {
        return cliSend_;
      }
      
      /**
       * Marks field 20 present; merging a message whose cliSend is set replaces this value through
       * the same method.
       */
      public Builder setCliSend(long value) {
        bitField0_ |= 0x00002000;
        cliSend_ = value;
        onChanged();
        return this;
      }



      
    }
    
    static {
      // Built without a builder, so bitField0_ stays 0. initFields must run before any caller
      // reads the defaults.
      defaultInstance = new TMHeadMessage(true);
      defaultInstance.initFields();
    }
    
  }
  
  /**
   * Assigned only inside the descriptor assigner below; TMHeadMessage.getDescriptor and the
   * accessor-table getters return these static fields.
   */
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_com_prirator_tm_open_sdk_messages_protobuf_TMHeadMessage_descriptor;
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_com_prirator_tm_open_sdk_messages_protobuf_TMHeadMessage_fieldAccessorTable;
  
  /**
   * File-level descriptor from which the enum and message descriptors are taken by position.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    String[] descriptorData = {
      "",
      "",
    };
    // The runtime calls this once it has built the file descriptor. The callback stores the root,
    // derives the message descriptor and accessor table, and returns null because no extensions
    // need registering.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          // Takes the first message type, so TMHeadMessage must be the first message declared in
          // the descriptor.
          internal_static_com_prirator_tm_open_sdk_messages_protobuf_TMHeadMessage_descriptor =
            (com.google.protobuf.Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
          // The reflective accessor table pairs the names in this array with the descriptor's
          // fields by position, and with the message and builder classes used for reflective get
          // and set.
          internal_static_com_prirator_tm_open_sdk_messages_protobuf_TMHeadMessage_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_com_prirator_tm_open_sdk_messages_protobuf_TMHeadMessage_descriptor,
              new String[] { "DomainName", "Cmd", "Version", "", "", "ChannelId", "ClientIp", "Protocol", "SeqId", "Extrainfo", "ProtoVersion", "PlatformType", "Equipment", ""},
              TMHeadMessage.class,
              TMHeadMessage.Builder.class);
          return null;
        }
      };
    // Runs at class initialization, before any code can read descriptor, so descriptor-based calls
    // on Protocol or TMHeadMessage see the assigned values.
    com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
      descriptorData, new com.google.protobuf.Descriptors.FileDescriptor [] {
      }, assigner);
  }
  
  
}
