/*
 * Holds static emoji and function-key tables and builds the function-key list shown to a user. The
 * two emoji tables are parallel arrays matched by index, padded with 0 and empty entries.
 * getOpeByUser pairs a drawable table with a name array read from app resources, picking the set
 * by whether the user is null.
 */
package cn.pelmelix.model;

import cn.pelmelix.AppStateHelper;
import cn.pelmelix.R;

import java.util.ArrayList;

public class TMExpressions {
    /**
     * Index 23 and the last index share one image, matching the two del names.
     */
    public static int[] expressionImgs = {
            //常用表情
            R.drawable.S0, R.drawable.T0, R.drawable.U0,
            R.drawable.V0, R.drawable.W0, R.drawable.X0,
            R.drawable.Y0, R.drawable.Z0, R.drawable.a1,
            R.drawable.b1, R.drawable.c1, R.drawable.d1,
            R.drawable.e1, R.drawable.f1, R.drawable.g1,
            R.drawable.h1, R.drawable.i1, R.drawable.j1,
            R.drawable.k1, R.drawable.l1, R.drawable.m1,
            R.drawable.n1, R.drawable.o1, R.drawable.P3,
            R.drawable.p1, R.drawable.q1, R.drawable.r1,
            R.drawable.s1, R.drawable.t1, R.drawable.u1,
            R.drawable.v1, R.drawable.w1, R.drawable.x1,
            R.drawable.y1, R.drawable.z1, R.drawable.A1,
            R.drawable.B1, R.drawable.C1, R.drawable.D1,
            R.drawable.E1, R.drawable.F1, 0,
            0,0,0,
            0,0,0,
            R.drawable.P3
    };

    /**
     * This table must keep the same length and order as expressionImgs; both hold 49 entries.
     */
    public static String[] expressionImgNames = {
            "/:tp", "/:tx", "/:huaix",
            "/:qq", "/:ks", "/:kx",
            "/:ka", "/:kl", "/:ll",
            "/:wq", "/:jj", "/:hx",
            "/:lh", "/:zk", "/:bs",
            "/:ot", "/:shuai", "/:yw",
            "/:sz", "/:zj", "/:cy",
            "/:zm", "/:ku", "del",
            "/:gz", "/:xu", "/:wbk",
            "/:sk", "/:am", "/:jk",
            "/:yun", "/:xd", "/:xs",
            "/:zan", "/:ws", "/:ruo",
            "/:by", "/:ye", "/:lai",
            "/:cf", "/:kf","",
            "","","",
            "","","",
            "del"};

    public static int[] operateImgs = { //功能键图标
            R.drawable.b3, R.drawable.S2, R.drawable.X2,
            R.drawable.a3, R.drawable.Y2, R.drawable.c3
            
    };
    public static int[] operateImgsNotLogin = { //登录前功能键图标
        R.drawable.b3, R.drawable.S2, R.drawable.X2, R.drawable.c3

    };
    public static int[] operateImgsBase = { //登录后功能键图标
            R.drawable.b3, R.drawable.S2, R.drawable.c3

    };

    /**
     * Each getter re-reads resources through the context held by AppStateHelper, which must be set
     * before use.
     */
    public static String[] getOperateNames()
    {
        return  AppStateHelper.getInstance().getContext().getResources().getStringArray(R.array.b);
    }
    public static String[] getOperateNamesBase()
    {
        return  AppStateHelper.getInstance().getContext().getResources().getStringArray(R.array.a);
    }
    public static String[] getOperateNamesNotLogin()
    {
        return  AppStateHelper.getInstance().getContext().getResources().getStringArray(R.array.c);
    }


    /**
     * A non-null user gets the three logged-in icons with names from array a; a null user gets the
     * four not-login icons with names from array c. Each TMOperation gets the drawable ID as its
     * id and the name at the same index, so a name array shorter than its icon table throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ArrayList<TMOperation> getOpeByUser(TMIMXYZData.User user)
    {
        ArrayList<TMOperation> tmOperations=new ArrayList<>();
        if(user!=null)
        {
            String[] name=getOperateNamesBase();
            for(int i=0;i<operateImgsBase.length;i++)
            {
                TMOperation tmOperation=new TMOperation();
                tmOperation.setId(operateImgsBase[i]);
                tmOperation.setName(name[i]);
                tmOperations.add(tmOperation);
            }
        }else{
            String[] name=getOperateNamesNotLogin();
            for(int i=0;i<operateImgsNotLogin.length;i++)
            {
                TMOperation tmOperation=new TMOperation();
                tmOperation.setId(operateImgsNotLogin[i]);
                tmOperation.setName(name[i]);
                tmOperations.add(tmOperation);
            }
        }
        return tmOperations;

    }
}
