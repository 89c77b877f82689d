/*
 * Stores the full menu tree of one official account from the server reply. The account's existing
 * top-level menus and sub-menus are deleted first. Each top-level menu and each of its children is
 * then written back, and a 716 notice with the account id is posted.
 */
package com.zennoza.tm.tminner.android.processor.resp;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.AbstractProcessor;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.network.codec.TMProtocol;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import greendao.gen.OfficialAccountSubMenu;
import greendao.gen.OfficialMenu;

import com.prirator.frame.common.util.Logger2;

import java.util.List;

/**
 * <p>
 * 接收后更新本地数据库
 */
public class RspOfficialMenusProcessor extends AbstractProcessor {
    private final Logger2 logger = new Logger2(this.getClass().getSimpleName());

    /**
     * Builds a top-level menu row. Its index field holds the count of child menus, so a menu with
     * three children gets "3".
     */
    private OfficialMenu pbToDb(Messages.OfficialMenu officialMenu, String officialAccountId) {
        OfficialMenu menu = null;
        if (officialMenu != null) {
            menu = new OfficialMenu();
            menu.setMenuId(officialMenu.getMenuId());
            menu.setMenuLink(officialMenu.getMenuLink());
            menu.setMenuName(officialMenu.getMenuName());
            menu.setMenuType(String.valueOf(officialMenu.getMenuType().getNumber()));
            menu.setOfficialAccountId(officialAccountId);
            menu.setUserId(MTCoreData.getDefault().getUserid());
            menu.setIndex(String.valueOf(officialMenu.getChildMenusCount()));
        }
        return menu;
    }

    /**
     * Builds a sub-menu row tied to its parent through firstMenuId. The index is stored exactly as
     * given.
     */
    private OfficialAccountSubMenu pbToSubMenuDb(Messages.OfficialMenu officialMenu, String f_menuId, String index) {
        OfficialAccountSubMenu menu = null;
        if (officialMenu != null) {
            menu = new OfficialAccountSubMenu();
            menu.setFirstMenuId(f_menuId);
            menu.setMenuId(officialMenu.getMenuId());
            menu.setMenuLink(officialMenu.getMenuLink());
            menu.setMenuName(officialMenu.getMenuName());
            menu.setMenuType(String.valueOf(officialMenu.getMenuType().getNumber()));
            menu.setUserId(MTCoreData.getDefault().getUserid());
            menu.setIndex(index);
        }
        return menu;
    }

    @Override
    public void onMessage(TMProtocol protocol) throws Throwable {
        try {
            Messages.OfficialMenusRsp rsp = Messages.OfficialMenusRsp.parseFrom(protocol.getBody());
            printReceived(protocol.getHead(), rsp);
            List<Messages.OfficialMenu> menusList = rsp.getMenusList();
            String officialId = rsp.getOfficialId();
            // Deleting first makes the stored menus match the reply exactly. An empty menu list
            // leaves the account with no menus but still posts 716.
            officialMenuDb().deleteMenus(officialId);
            officalSubMenuDb().deleteOfficialSubMenu(officialId);
            for (Messages.OfficialMenu menu : menusList) {
                officialMenuDb().addOrUpdateMenu(pbToDb(menu, officialId));
                if (menu.getChildMenusCount() > 0) {
                    for (Messages.OfficialMenu subMenu : menu.getChildMenusList()) {
                        // Children are written only after their parent and carry the parent's
                        // menuId as firstMenuId.
                        officalSubMenuDb().addOrUpdate(pbToSubMenuDb(subMenu, menu.getMenuId(), officialId));
                    }
                }
            }
            //刷新页面
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(rsp.getOfficialId(), 716)));
        } catch (Exception e) {
            // A failure part way through is only logged. This can leave the account with only the
            // menus written so far and no 716 notice.
            e.printStackTrace();
            logger.error(e);
        }
    }
}
