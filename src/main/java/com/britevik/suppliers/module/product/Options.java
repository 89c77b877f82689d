/*
 * Serializable option entry with a key, a display name, its parent name and a count kept as a
 * string.
 */
package com.britevik.suppliers.module.product;

import java.io.Serializable;

public class Options implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String key;
    
    public String parentName;// 前面
    
    public String name;// 返回的name
    
    public String num;// 数量
    
}
