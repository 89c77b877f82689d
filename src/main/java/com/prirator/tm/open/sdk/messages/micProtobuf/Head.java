/*
 * Defines the header message TMHeadMessage, its mutable Builder, the Protocol enum, and the
 * descriptor wiring they depend on. To send a header, callers set fields on a Builder, which
 * records each set field in a presence bit mask; build or buildPartial then copies the values and
 * bits into an immutable message whose writeTo emits only the present fields. Parsing runs the
 * other way: parseFrom creates a Builder, mergeFrom reads tagged fields from the stream, and
 * buildParsed rejects a header lacking domain name, command, version or client sequence id. The
 * static block at the end must complete before any descriptor lookup, because the message, its
 * Builder and the enum all resolve their descriptors through the fields that block assigns.
 */
package com.prirator.tm.open.sdk.messages.micProtobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Holder for the nested types; the private constructor means it is never instantiated.
 */
public final class Head {
  private Head() {}
  /**
   * The body is empty because the header declares no extensions, so calling it leaves the registry
   * unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Read-only view shared by the immutable message and its Builder, so code can inspect a header
   * without knowing which of the two it holds. Each hasX reports whether the field was explicitly
   * set or parsed. Each getX returns the stored value, or the default when it was not set: an
   * empty string, 0, false, or PROTOBUF.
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
    
    boolean hasFromOtherIdc();
    boolean getFromOtherIdc();
    
    boolean hasCliMsgId();
    String getCliMsgId();
    
    boolean hasGroup();
    String getGroup();
  }
  
  /**
   * Immutable header. Its fields are written only by buildPartial and by the default-instance
   * initializer. bitField0_ holds one presence bit per field, with bit n-1 belonging to field
   * number n.
   */
  public static final class TMHeadMessage extends
      GeneratedMessage
      implements TMHeadMessageOrBuilder {
    
    /**
     * The superclass constructor takes the builder's unknown fields; buildPartial copies the field
     * values and presence bits in after construction.
     */
    private TMHeadMessage(Builder builder) {
      super(builder);
    }
    /**
     * Used only to create the shared default instance. The flag is ignored, and the fields stay
     * unset until initFields runs in the static block.
     */
    private TMHeadMessage(boolean noInit) {}
    
    /**
     * A shared instance with every field at its default and no presence bits set. mergeFrom
     * compares against it by identity to skip a merge that could change nothing.
     */
    private static final TMHeadMessage defaultInstance;
    public static TMHeadMessage getDefaultInstance() {
      return defaultInstance;
    }
    
    public TMHeadMessage getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Reads the message descriptor that the assigner in Head's static block stores.
      return Head.internal_static_com_prirator_tm_open_sdk_messages_micProtobuf_TMHeadMessage_descriptor;
    }
    
    protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Head.internal_static_com_prirator_tm_open_sdk_messages_micProtobuf_TMHeadMessage_fieldAccessorTable;
    }
    
    /**
     * Presence bits, from 0x1 for domainName through 0x2000 for group, fourteen in all. A clear
     * bit makes writeTo and getSerializedSize skip that field, even if its value is non-default.
     */
    private int bitField0_;
    
    public static final int DOMAINNAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString. Parsing stores raw bytes, and the getter and
     * getDomainNameBytes below swap between the two forms on demand.
     */
    private Object domainName_;
    
    public boolean hasDomainName() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    
    
    /**
     * Decodes stored bytes as UTF-8 on first read and caches the String only when the bytes are
     * valid UTF-8. Invalid input keeps the original ByteString, so writeTo sends back exactly the
     * bytes that arrived, at the cost of decoding again on every call.
     */
    public String getDomainName() {
      Object ref = domainName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          domainName_ = s;
        }
        return s;
      }
    }
    
    /**
     * Encodes a cached String to UTF-8 and stores the ByteString in its place, so the size pass
     * and the write pass reuse one encoding. A later getDomainName call may turn the field back
     * into a String.
     */
    private ByteString getDomainNameBytes() {
      Object ref = domainName_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        domainName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    public static final int CMD_FIELD_NUMBER = 2;
    private Object cmd_;
    
    public boolean hasCmd() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    
    
    /**
     * Uses the same lazy decode as getDomainName. The command is one of the four fields that build
     * and buildParsed insist on, so a header produced by either always has it present, possibly as
     * an empty string.
     */
    public String getCmd() {
      Object ref = cmd_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          cmd_ = s;
        }
        return s;
      }
    }
    
    private ByteString getCmdBytes() {
      Object ref = cmd_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        cmd_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    public static final int VERSION_FIELD_NUMBER = 3;
    private Object version_;
    
    public boolean hasVersion() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    
    
    public String getVersion() {
      Object ref = version_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          version_ = s;
        }
        return s;
      }
    }
    
    private ByteString getVersionBytes() {
      Object ref = version_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        version_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    public static final int CLISEQID_FIELD_NUMBER = 4;
    /**
     * Written as uint32, so a negative int such as -1 goes out as the unsigned value 4294967295 in
     * a five-byte varint; readUInt32 turns it back into -1.
     */
    private int cliSeqId_;
    
    public boolean hasCliSeqId() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    
    
    public int getCliSeqId() {
      return cliSeqId_;
    }
    
    public static final int SVRSEQID_FIELD_NUMBER = 5;
    /**
     * Stored and encoded as a length-delimited string, unlike cliSeqId and seqId, which are
     * varints.
     */
    private Object svrSeqId_;
    
    public boolean hasSvrSeqId() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    
    
    public String getSvrSeqId() {
      Object ref = svrSeqId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          svrSeqId_ = s;
        }
        return s;
      }
    }
    
    private ByteString getSvrSeqIdBytes() {
      Object ref = svrSeqId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        svrSeqId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    public static final int CHANNELID_FIELD_NUMBER = 6;
    /**
     * A string field with the same String/ByteString caching as the other text fields.
     */
    private Object channelId_;
    
    public boolean hasChannelId() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    
    
    public String getChannelId() {
      Object ref = channelId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          channelId_ = s;
        }
        return s;
      }
    }
    
    private ByteString getChannelIdBytes() {
      Object ref = channelId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        channelId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    public static final int CLIENTIP_FIELD_NUMBER = 7;
    private Object clientIp_;
    
    public boolean hasClientIp() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    
    
    public String getClientIp() {
      Object ref = clientIp_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          clientIp_ = s;
        }
        return s;
      }
    }
    
    private ByteString getClientIpBytes() {
      Object ref = clientIp_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        clientIp_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    public static final int PROTOCOL_FIELD_NUMBER = 8;
    /**
     * Never null in a message. initFields and the Builder start it at PROTOBUF, setProtocol
     * rejects null, and parsing assigns only recognized constants, so writeTo can call getNumber
     * without a check.
     */
    private Protocol protocol_;
    
    public boolean hasProtocol() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    
    
    public Protocol getProtocol() {
      return protocol_;
    }
    
    public static final int SEQID_FIELD_NUMBER = 9;
    /**
     * Encoded as uint64, so any negative long takes the full ten-byte varint on the wire.
     */
    private long seqId_;
    
    public boolean hasSeqId() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    
    
    public long getSeqId() {
      return seqId_;
    }
    
    public static final int EXTRAINFO_FIELD_NUMBER = 10;
    /**
     * Free-form text carried as length-delimited bytes, decoded lazily like the other strings.
     */
    private Object extrainfo_;
    
    public boolean hasExtrainfo() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    
    
    public String getExtrainfo() {
      Object ref = extrainfo_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          extrainfo_ = s;
        }
        return s;
      }
    }
    
    private ByteString getExtrainfoBytes() {
      Object ref = extrainfo_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        extrainfo_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    public static final int PROTOVERSION_FIELD_NUMBER = 11;
    /**
     * Encoded as uint32 like cliSeqId, but optional, so isInitialized does not look at it.
     */
    private int protoVersion_;
    
    public boolean hasProtoVersion() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    
    
    public int getProtoVersion() {
      return protoVersion_;
    }
    
    public static final int FROMOTHERIDC_FIELD_NUMBER = 12;
    /**
     * Written as a single varint byte, 0 or 1, and only when its presence bit is set; an unset
     * flag and an explicit false therefore serialize differently.
     */
    private boolean fromOtherIdc_;
    
    public boolean hasFromOtherIdc() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    
    
    public boolean getFromOtherIdc() {
      return fromOtherIdc_;
    }
    
    public static final int CLIMSGID_FIELD_NUMBER = 13;
    private Object cliMsgId_;
    
    public boolean hasCliMsgId() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    
    
    public String getCliMsgId() {
      Object ref = cliMsgId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          cliMsgId_ = s;
        }
        return s;
      }
    }
    
    private ByteString getCliMsgIdBytes() {
      Object ref = cliMsgId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        cliMsgId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    public static final int GROUP_FIELD_NUMBER = 14;
    /**
     * Field 14 is the highest field number, owning bit 0x2000, the top bit cleared by the 0x3FFF
     * mask in Builder.clear.
     */
    private Object group_;
    
    public boolean hasGroup() {
      return ((bitField0_ & 0x00002000) == 0x00002000);
    }
    
    
    public String getGroup() {
      Object ref = group_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (Internal.isValidUtf8(bs)) {
          group_ = s;
        }
        return s;
      }
    }
    
    private ByteString getGroupBytes() {
      Object ref = group_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        group_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    /**
     * Sets the defaults that the getters return when a presence bit is clear. It is called only
     * for the default instance; built messages get every field copied from their builder instead.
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
      fromOtherIdc_ = false;
      cliMsgId_ = "";
      group_ = "";
    }
    /**
     * Tri-state cache: -1 means not yet checked, 0 means a required field is missing, and 1 means
     * complete. Caching is sound because the message never changes after it is built.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Requires fields 1 to 4 (domain name, command, version and client sequence id); the other ten
     * are optional. For example, a header with only domain name and command set fails at the
     * version check, caches 0, and returns false without recomputing on later calls.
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
     * Emits the present fields in ascending field-number order, followed by any unknown fields
     * kept from parsing, so a parsed header re-serializes with its unrecognized data intact.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Computing and memoizing the size first also converts each present string field to its
      // ByteString form, which the writes below then reuse instead of encoding again.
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
        // Written as tag byte 32 (field 4, varint) followed by the unsigned value.
        output.writeUInt32(4, cliSeqId_);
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
        // Only the wire number is written: 0 for PROTOBUF, 1 for JSON.
        output.writeEnum(8, protocol_.getNumber());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeUInt64(9, seqId_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBytes(10, getExtrainfoBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeUInt32(11, protoVersion_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeBool(12, fromOtherIdc_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeBytes(13, getCliMsgIdBytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        output.writeBytes(14, getGroupBytes());
      }
      // Unknown fields go last, after every known field, whatever their original position in the
      // input.
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 means not yet computed. The cached value stays valid because the message is immutable.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Adds the tag size plus the payload size for each present field. For example, domainName
     * "abc" costs 1 tag byte, 1 length byte and 3 data bytes, 5 in total. cliSeqId 300 costs 1 tag
     * byte plus a 2-byte varint, 3 in total. A header holding only those two fields measures 8
     * bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeBytesSize(1, getDomainNameBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBytesSize(2, getCmdBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeBytesSize(3, getVersionBytes());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeUInt32Size(4, cliSeqId_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeBytesSize(5, getSvrSeqIdBytes());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeBytesSize(6, getChannelIdBytes());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .computeBytesSize(7, getClientIpBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .computeEnumSize(8, protocol_.getNumber());
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
          .computeUInt64Size(9, seqId_);
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += CodedOutputStream
          .computeBytesSize(10, getExtrainfoBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += CodedOutputStream
          .computeUInt32Size(11, protoVersion_);
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += CodedOutputStream
          .computeBoolSize(12, fromOtherIdc_);
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        size += CodedOutputStream
          .computeBytesSize(13, getCliMsgIdBytes());
      }
      if (((bitField0_ & 0x00002000) == 0x00002000)) {
        size += CodedOutputStream
          .computeBytesSize(14, getGroupBytes());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Every parseFrom overload follows the same path: a fresh builder, mergeFrom, then
     * buildParsed, which turns a missing required field into InvalidProtocolBufferException.
     */
    public static TMHeadMessage parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static TMHeadMessage parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static TMHeadMessage parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static TMHeadMessage parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static TMHeadMessage parseFrom(InputStream input)
        throws IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static TMHeadMessage parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Reads a varint length prefix, then exactly that many bytes, so several headers can follow
     * one another on one stream. It returns null instead of throwing when the stream is already at
     * its end before the prefix.
     */
    public static TMHeadMessage parseDelimitedFrom(InputStream input)
        throws IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    /**
     * Same as the overload above, but lets the caller pass an extension registry to the merge.
     */
    public static TMHeadMessage parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static TMHeadMessage parseFrom(
        CodedInputStream input)
        throws IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static TMHeadMessage parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * A new builder starts with every field at its default and no presence bits set.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the fields the prototype marks present, plus its unknown fields, so the
     * builder's presence bits match the prototype's.
     */
    public static Builder newBuilder(TMHeadMessage prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Changes to the returned builder never affect this message, because the builder holds its own
     * copies of the fields.
     */
    public Builder toBuilder() { return newBuilder(this); }
    
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    
    /**
     * Mutable counterpart holding its own field values and presence bits. Each setter sets the
     * bit, stores the value and calls onChanged; each clear method drops the bit and restores the
     * default.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements TMHeadMessageOrBuilder {
      
      public static final Descriptors.Descriptor
          getDescriptor() {
        return Head.internal_static_com_prirator_tm_open_sdk_messages_micProtobuf_TMHeadMessage_descriptor;
      }
      
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return Head.internal_static_com_prirator_tm_open_sdk_messages_micProtobuf_TMHeadMessage_fieldAccessorTable;
      }
      
      
      private Builder() {
        super();
        maybeForceBuilderInitialization();
      }
      
      private Builder(
          BuilderParent parent) {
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
       * Resets the superclass state, including unknown fields, and every field to its default.
       * Masking the original bits with ~0x3FFF clears all fourteen presence bits, so hasX returns
       * false for every field afterward.
       */
      public Builder clear() {
        super.clear();
        domainName_ = "";
        int bitField0_ = this.bitField0_;
        cmd_ = "";
        version_ = "";
        cliSeqId_ = 0;
        svrSeqId_ = "";
        channelId_ = "";
        clientIp_ = "";
        this.bitField0_ = bitField0_ & ~0x0000007F;
        protocol_ = Protocol.PROTOBUF;
        seqId_ = 0L;
        extrainfo_ = "";
        protoVersion_ = 0;
        fromOtherIdc_ = false;
        cliMsgId_ = "";
        group_ = "";
        this.bitField0_ = bitField0_ & ~0x00003FFF;
        return this;
      }
      
      /**
       * Goes through buildPartial, so cloning a builder that still lacks required fields does not
       * throw.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return TMHeadMessage.getDescriptor();
      }
      
      public TMHeadMessage getDefaultInstanceForType() {
        return TMHeadMessage.getDefaultInstance();
      }
      
      /**
       * Throws the unchecked UninitializedMessageException when any of the four required fields is
       * missing; buildPartial skips that check.
       */
      public TMHeadMessage build() {
        TMHeadMessage result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Runs the same check as build but converts the failure to the checked
       * InvalidProtocolBufferException, so parse callers handle a missing required field the same
       * way as malformed input.
       */
      private TMHeadMessage buildParsed()
          throws InvalidProtocolBufferException {
        TMHeadMessage result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }
      
      /**
       * Copies every value and presence bit into a new message without checking required fields.
       * Values are copied even when their bit is clear, so an unset field carries the builder's
       * default. String and ByteString objects are shared by reference; both types are immutable.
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
        result.fromOtherIdc_ = fromOtherIdc_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.cliMsgId_ = cliMsgId_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00002000;
        }
        result.group_ = group_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      
      /**
       * Uses the typed merge when given a TMHeadMessage. Any other message goes to the
       * superclass's descriptor-driven merge.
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
       * Later values win: each field present in other overwrites this builder's value, and absent
       * fields are left alone. For example, a builder holding cmd "a" and seqId 5, merged with a
       * header holding only cmd "b", ends with cmd "b" and seqId 5. The default instance has no
       * presence bits and no unknown fields, so merging it is skipped entirely.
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
        if (other.hasFromOtherIdc()) {
          setFromOtherIdc(other.getFromOtherIdc());
        }
        if (other.hasCliMsgId()) {
          setCliMsgId(other.getCliMsgId());
        }
        if (other.hasGroup()) {
          setGroup(other.getGroup());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Applies the same four required-field checks as the message but without memoizing, since
       * the builder can still change.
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
       * Reads tag by tag until it reaches tag 0 (end of input) or an end-group tag that
       * parseUnknownField declines. A field seen twice keeps its last value. Unknown tags collect
       * in a copy of the current unknown fields, which replaces them only when the loop exits
       * normally; if a read throws, that copy is lost while known fields already assigned stay in
       * the builder.
       */
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          // Each tag is (field number << 3) | wire type. String fields use wire type 2, so field 1
          // gives 10 and field 14 gives 114; varint fields use 0, so field 4 gives 32 and field 8
          // gives 64.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            // Also catches known field numbers that arrive with an unexpected wire type. For
            // example, field 4 sent length-delimited has tag 34; it is kept as an unknown field
            // rather than decoded into cliSeqId.
            default: {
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
              // Stored as raw bytes; UTF-8 decoding waits until a getter asks for the String.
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
            case 32: {
              bitField0_ |= 0x00000008;
              cliSeqId_ = input.readUInt32();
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
              // An unrecognized number such as 5 makes valueOf return null. The raw value is kept
              // as unknown varint field 8 so it survives re-serialization, while protocol_ and its
              // presence bit keep their earlier values.
              int rawValue = input.readEnum();
              final Protocol value = 
                Protocol.valueOf(rawValue);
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
              // Read with readUInt32 into an int, so values above Integer.MAX_VALUE become
              // negative, matching the uint32 write.
              protoVersion_ = input.readUInt32();
              break;
            }
            case 96: {
              bitField0_ |= 0x00000800;
              fromOtherIdc_ = input.readBool();
              break;
            }
            case 106: {
              bitField0_ |= 0x00001000;
              cliMsgId_ = input.readBytes();
              break;
            }
            case 114: {
              bitField0_ |= 0x00002000;
              group_ = input.readBytes();
              break;
            }
          }
        }
      }
      
      /**
       * The builder's own presence bits, laid out like the message's and copied into it by
       * buildPartial.
       */
      private int bitField0_;
      
      
      /**
       * Holds a String or ByteString, like the message field; it starts as an empty String with
       * its presence bit clear.
       */
      private Object domainName_ = "";
      
      public boolean hasDomainName() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      
      
      /**
       * Unlike the message getter, this one always caches the decoded String, even when the bytes
       * are not valid UTF-8. Once read through the builder, such bytes are later re-encoded from
       * the decoded text rather than sent back as received.
       */
      public String getDomainName() {
        Object ref = domainName_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          domainName_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      /**
       * Package-private overload that stores raw bytes as given; getDomainName decodes them when
       * first read.
       */
      void setDomainName(ByteString value) {
        bitField0_ |= 0x00000001;
        domainName_ = value;
        onChanged();
      }
      
      /**
       * Rejects null with NullPointerException, so a set presence bit never points at a null
       * value. An empty string is accepted and still counts as set.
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
       * Restores the default from the default instance (an empty string) and clears the bit.
       * Because domain name is required, build fails afterward until it is set again.
       */
      public Builder clearDomainName() {
        bitField0_ = (bitField0_ & ~0x00000001);
        domainName_ = getDefaultInstance().getDomainName();
        onChanged();
        return this;
      }
      
      
      private Object cmd_ = "";
      
      public boolean hasCmd() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      
      
      public String getCmd() {
        Object ref = cmd_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          cmd_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      void setCmd(ByteString value) {
        bitField0_ |= 0x00000002;
        cmd_ = value;
        onChanged();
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
      
      public Builder clearCmd() {
        bitField0_ = (bitField0_ & ~0x00000002);
        cmd_ = getDefaultInstance().getCmd();
        onChanged();
        return this;
      }
      
      
      private Object version_ = "";
      
      public boolean hasVersion() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      
      
      public String getVersion() {
        Object ref = version_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          version_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      void setVersion(ByteString value) {
        bitField0_ |= 0x00000004;
        version_ = value;
        onChanged();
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
      
      public Builder clearVersion() {
        bitField0_ = (bitField0_ & ~0x00000004);
        version_ = getDefaultInstance().getVersion();
        onChanged();
        return this;
      }
      
      
      private int cliSeqId_ ;
      
      public boolean hasCliSeqId() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      
      
      public int getCliSeqId() {
        return cliSeqId_;
      }
      
      /**
       * Accepts any int, including negatives, which go out as large unsigned uint32 varints.
       */
      public Builder setCliSeqId(int value) {
        bitField0_ |= 0x00000008;
        cliSeqId_ = value;
        onChanged();
        return this;
      }
      
      public Builder clearCliSeqId() {
        bitField0_ = (bitField0_ & ~0x00000008);
        cliSeqId_ = 0;
        onChanged();
        return this;
      }
      
      
      private Object svrSeqId_ = "";
      
      public boolean hasSvrSeqId() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      
      
      public String getSvrSeqId() {
        Object ref = svrSeqId_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          svrSeqId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      void setSvrSeqId(ByteString value) {
        bitField0_ |= 0x00000010;
        svrSeqId_ = value;
        onChanged();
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
      
      public Builder clearSvrSeqId() {
        bitField0_ = (bitField0_ & ~0x00000010);
        svrSeqId_ = getDefaultInstance().getSvrSeqId();
        onChanged();
        return this;
      }
      
      
      private Object channelId_ = "";
      
      public boolean hasChannelId() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      
      
      public String getChannelId() {
        Object ref = channelId_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          channelId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      void setChannelId(ByteString value) {
        bitField0_ |= 0x00000020;
        channelId_ = value;
        onChanged();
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
      
      public Builder clearChannelId() {
        bitField0_ = (bitField0_ & ~0x00000020);
        channelId_ = getDefaultInstance().getChannelId();
        onChanged();
        return this;
      }
      
      
      private Object clientIp_ = "";
      
      public boolean hasClientIp() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      
      
      public String getClientIp() {
        Object ref = clientIp_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          clientIp_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      void setClientIp(ByteString value) {
        bitField0_ |= 0x00000040;
        clientIp_ = value;
        onChanged();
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
      
      public Builder clearClientIp() {
        bitField0_ = (bitField0_ & ~0x00000040);
        clientIp_ = getDefaultInstance().getClientIp();
        onChanged();
        return this;
      }
      
      
      private Protocol protocol_ = Protocol.PROTOBUF;
      
      public boolean hasProtocol() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      
      
      public Protocol getProtocol() {
        return protocol_;
      }
      
      /**
       * Rejecting null keeps protocol_ non-null in every message built from this builder.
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
      
      /**
       * Resets to PROTOBUF with the bit cleared, so the field is omitted on the wire rather than
       * written as 0.
       */
      public Builder clearProtocol() {
        bitField0_ = (bitField0_ & ~0x00000080);
        protocol_ = Protocol.PROTOBUF;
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
       * Accepts any long; negative values cost ten bytes once serialized as uint64.
       */
      public Builder setSeqId(long value) {
        bitField0_ |= 0x00000100;
        seqId_ = value;
        onChanged();
        return this;
      }
      
      public Builder clearSeqId() {
        bitField0_ = (bitField0_ & ~0x00000100);
        seqId_ = 0L;
        onChanged();
        return this;
      }
      
      
      private Object extrainfo_ = "";
      
      public boolean hasExtrainfo() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      
      
      public String getExtrainfo() {
        Object ref = extrainfo_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          extrainfo_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      void setExtrainfo(ByteString value) {
        bitField0_ |= 0x00000200;
        extrainfo_ = value;
        onChanged();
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
      
      public Builder clearExtrainfo() {
        bitField0_ = (bitField0_ & ~0x00000200);
        extrainfo_ = getDefaultInstance().getExtrainfo();
        onChanged();
        return this;
      }
      
      
      private int protoVersion_ ;
      
      public boolean hasProtoVersion() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
      }
      
      
      public int getProtoVersion() {
        return protoVersion_;
      }
      
      public Builder setProtoVersion(int value) {
        bitField0_ |= 0x00000400;
        protoVersion_ = value;
        onChanged();
        return this;
      }
      
      public Builder clearProtoVersion() {
        bitField0_ = (bitField0_ & ~0x00000400);
        protoVersion_ = 0;
        onChanged();
        return this;
      }
      
      
      private boolean fromOtherIdc_ ;
      
      public boolean hasFromOtherIdc() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
      }
      
      
      public boolean getFromOtherIdc() {
        return fromOtherIdc_;
      }
      
      /**
       * Setting false still sets the presence bit, so an explicit false is written as a one-byte
       * field while a cleared flag is not written at all.
       */
      public Builder setFromOtherIdc(boolean value) {
        bitField0_ |= 0x00000800;
        fromOtherIdc_ = value;
        onChanged();
        return this;
      }
      
      public Builder clearFromOtherIdc() {
        bitField0_ = (bitField0_ & ~0x00000800);
        fromOtherIdc_ = false;
        onChanged();
        return this;
      }
      
      
      private Object cliMsgId_ = "";
      
      public boolean hasCliMsgId() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
      }
      
      
      public String getCliMsgId() {
        Object ref = cliMsgId_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          cliMsgId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      void setCliMsgId(ByteString value) {
        bitField0_ |= 0x00001000;
        cliMsgId_ = value;
        onChanged();
      }
      
      public Builder setCliMsgId(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00001000;
        cliMsgId_ = value;
        onChanged();
        return this;
      }
      
      public Builder clearCliMsgId() {
        bitField0_ = (bitField0_ & ~0x00001000);
        cliMsgId_ = getDefaultInstance().getCliMsgId();
        onChanged();
        return this;
      }
      
      
      private Object group_ = "";
      
      public boolean hasGroup() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
      }
      
      
      public String getGroup() {
        Object ref = group_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref).toStringUtf8();
          group_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      
      void setGroup(ByteString value) {
        bitField0_ |= 0x00002000;
        group_ = value;
        onChanged();
      }
      
      /**
       * Same null rule as the other string setters; the group presence bit is 0x2000.
       */
      public Builder setGroup(String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00002000;
        group_ = value;
        onChanged();
        return this;
      }
      
      public Builder clearGroup() {
        bitField0_ = (bitField0_ & ~0x00002000);
        group_ = getDefaultInstance().getGroup();
        onChanged();
        return this;
      }
      
    }
    
    static {
      // Creates the shared default instance and fills in its defaults. This must finish before
      // getDefaultInstance or mergeFrom's identity check is used.
      defaultInstance = new TMHeadMessage(true);
      defaultInstance.initFields();
    }
  }
  
  /**
   * Each constant carries two numbers: index, its position in the enum descriptor, and value, its
   * wire number. They are equal for both constants, but getNumber and valueOf(int) use value,
   * while getValueDescriptor and valueOf(descriptor) use index.
   */
  public enum Protocol
      implements ProtocolMessageEnum {
    PROTOBUF(0, 0),
    JSON(1, 1),
    ;
    
    
    public final int getNumber() { return value; }
    
    /**
     * Returns null for any number other than 0 or 1; the parsing loop relies on that to divert
     * unknown numbers into the unknown fields.
     */
    public static Protocol valueOf(int value) {
      switch (value) {
        case 0: return PROTOBUF;
        case 1: return JSON;
        default: return null;
      }
    }
    
    public static Internal.EnumLiteMap<Protocol>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lookup used by library code to turn wire numbers into constants, delegating to valueOf(int),
     * so unknown numbers again yield null.
     */
    private static Internal.EnumLiteMap<Protocol>
        internalValueMap =
          new Internal.EnumLiteMap<Protocol>() {
            public Protocol findValueByNumber(int number) {
              return Protocol.valueOf(number);
            }
          };
    
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Looks up this constant's descriptor by index, so the order of the descriptor's values must
      // match the constants' index values.
      return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      // The enum descriptor is the first enum type in the file descriptor, which is available only
      // after Head's static block has run.
      return Head.getDescriptor().getEnumTypes().get(0);
    }
    
    /**
     * Indexed by descriptor index, so its order must match each constant's index for
     * valueOf(descriptor) to return the right constant.
     */
    private static final Protocol[] VALUES = {
      PROTOBUF, JSON, 
    };
    
    public static Protocol valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Rejects a value descriptor that belongs to another enum type, because its index would
      // select the wrong constant from VALUES.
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
   * Assigned by the assigner callback in the static block and null until then; the message's
   * getDescriptor and its Builder both read it.
   */
  private static Descriptors.Descriptor
    internal_static_com_prirator_tm_open_sdk_messages_micProtobuf_TMHeadMessage_descriptor;
  /**
   * Reflection accessor table that the superclass uses for descriptor-driven field access; it is
   * set in the same callback as the descriptor.
   */
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_prirator_tm_open_sdk_messages_micProtobuf_TMHeadMessage_fieldAccessorTable;
  
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * File descriptor set by the assigner callback; the enum finds its descriptor through it.
   */
  private static Descriptors.FileDescriptor
      descriptor;
  // Builds the file descriptor and wires up the message descriptor and its accessor table.
  static {
    String[] descriptorData = {
      "",
      ""
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          // Called by internalBuildGeneratedFileFrom once the file descriptor exists. It stores
          // the file descriptor first, because the next lines reach it through getDescriptor.
          descriptor = root;
          // Takes the first message type in the file, the header, and binds its accessor table to
          // TMHeadMessage and its Builder.
          internal_static_com_prirator_tm_open_sdk_messages_micProtobuf_TMHeadMessage_descriptor =
            getDescriptor().getMessageTypes().get(0);
          internal_static_com_prirator_tm_open_sdk_messages_micProtobuf_TMHeadMessage_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_prirator_tm_open_sdk_messages_micProtobuf_TMHeadMessage_descriptor,
              new String[] { "DomainName", "Cmd", "Version", "", "", "ChannelId", "ClientIp", "Protocol", "SeqId", "Extrainfo", "ProtoVersion", "FromOtherIdc", "", "Group", },
              TMHeadMessage.class,
              TMHeadMessage.Builder.class);
          // Returning null means no extensions are registered for this file.
          return null;
        }
      };
    // An empty dependency array means the descriptor references no other file descriptors.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }
  
}
