/*
 * Only one call here, taking no arguments and returning nothing.
 */
package callback;

/**
 * 关闭房间聊天弹窗
 */
public interface ArStateMapper {
    void closeChatDialog();
}
