/*
 * Eager singleton: the instance and its AllConversationVm are created when the class loads, so
 * every caller shares one view model.
 */
package manager;

import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm;

/** Holds the one conversation list view model of the process. */
public class ConversationManagerHolder {

    private static final ConversationManagerHolder INSTANCE = new ConversationManagerHolder();

    /**
     * Created once and never replaced.
     */
    private final AllConversationVm allConversationVm = new AllConversationVm();

    public static ConversationManagerHolder getInstance() {
        return INSTANCE;
    }

    public AllConversationVm getAllConversationVm() {
        return allConversationVm;
    }
}
