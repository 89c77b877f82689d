/*
 * Names a fixed set of code points, one Char constant each, grouped by a letter and an optional
 * numeric suffix. Uppercase A to D have suffixes 0 to 4, and E to Z stop at 3. Lowercase a has
 * only suffixes 0 to 4, while b to z also have an unsuffixed constant. Each value is a const val,
 * so it is inlined where it is read and a change reaches only recompiled callers. Every value is
 * one UTF-16 unit between U+E000 and U+FCE0, so each converts to a one-character String.
 */
package app.icons

/**
 * micon 字体中预定义的图标码点
 */
object IconGlyphs {
    /**
     * Read in a set order, every constant is larger than the one before, so no two share a value.
     * The order is lowercase unsuffixed, then uppercase unsuffixed, then for each suffix 0 to 4
     * the lowercase series followed by the uppercase one. Within a group the value rises with the
     * suffix: ICON_A is U+E1D0, ICON_A_0 is U+E6C0, and so on up to ICON_A_4 at U+FCB0.
     */
    const val ICON_A: Char = '\ue1d0'
    const val ICON_A_0: Char = '\ue6c0'
    const val ICON_A_1: Char = '\ueb90'
    const val ICON_A_2: Char = '\ueec0'
    /**
     * ICON_A_3 (U+F510) follows ICON_LOWER_Z_3 (U+F500). ICON_B_3 then jumps to U+F600, and from
     * there the series steps by 0x10 through ICON_Z_3 at U+F780.
     */
    const val ICON_A_3: Char = '\uf510'
    /**
     * Only A to D have a suffix-4 constant. ICON_A_4 to ICON_D_4 (U+FCB0 to U+FCE0, step 0x10) sit
     * just above ICON_LOWER_Z_4 (U+FCA0) and are the four highest values here.
     */
    const val ICON_A_4: Char = '\ufcb0'

    const val ICON_B: Char = '\ue1e0'
    const val ICON_B_0: Char = '\ue6d0'
    /**
     * The uppercase suffix-1 series rises in uneven steps: +1 here, +0x0F, +0x10 and +0xA0
     * (ICON_Q_1 to ICON_R_1) all occur. A neighbour's value therefore cannot be computed from a
     * single stride.
     */
    const val ICON_B_1: Char = '\ueb91'
    const val ICON_B_2: Char = '\ueed0'
    const val ICON_B_3: Char = '\uf600'
    const val ICON_B_4: Char = '\ufcc0'

    const val ICON_C: Char = '\ue1f0'
    const val ICON_C_0: Char = '\ue6e0'
    const val ICON_C_1: Char = '\ueba0'
    const val ICON_C_2: Char = '\ueee0'
    const val ICON_C_3: Char = '\uf610'
    const val ICON_C_4: Char = '\ufcd0'

    const val ICON_D: Char = '\ue200'
    const val ICON_D_0: Char = '\ue6f0'
    const val ICON_D_1: Char = '\ueba1'
    const val ICON_D_2: Char = '\ueef0'
    const val ICON_D_3: Char = '\uf620'
    const val ICON_D_4: Char = '\ufce0'

    /**
     * From E onward each uppercase group ends at suffix 3, so ICON_D_4 is the last uppercase
     * suffix-4 constant.
     */
    const val ICON_E: Char = '\ue210'
    const val ICON_E_0: Char = '\ue700'
    const val ICON_E_1: Char = '\uebb0'
    const val ICON_E_2: Char = '\uef00'
    const val ICON_E_3: Char = '\uf630'

    const val ICON_F: Char = '\ue220'
    const val ICON_F_0: Char = '\ue710'
    const val ICON_F_1: Char = '\uebc0'
    const val ICON_F_2: Char = '\uef10'
    const val ICON_F_3: Char = '\uf640'

    const val ICON_G: Char = '\ue230'
    const val ICON_G_0: Char = '\ue720'
    const val ICON_G_1: Char = '\uebd0'
    const val ICON_G_2: Char = '\uef11'
    const val ICON_G_3: Char = '\uf650'

    const val ICON_H: Char = '\ue240'
    const val ICON_H_0: Char = '\ue730'
    const val ICON_H_1: Char = '\uebe0'
    const val ICON_H_2: Char = '\uef20'
    const val ICON_H_3: Char = '\uf660'

    const val ICON_I: Char = '\ue250'
    const val ICON_I_0: Char = '\ue740'
    const val ICON_I_1: Char = '\uebf0'
    const val ICON_I_2: Char = '\uef21'
    const val ICON_I_3: Char = '\uf670'

    const val ICON_J: Char = '\ue260'
    const val ICON_J_0: Char = '\ue750'
    const val ICON_J_1: Char = '\uec00'
    /**
     * ICON_J_2 jumps from U+EF21 (ICON_I_2) to U+F200. After that the series rises by 0x10 at each
     * step except from ICON_S_2 (U+F290) to ICON_T_2 (U+F300).
     */
    const val ICON_J_2: Char = '\uf200'
    const val ICON_J_3: Char = '\uf680'

    const val ICON_K: Char = '\ue270'
    /**
     * ICON_K_0 jumps from U+E750 to U+E800. Otherwise the uppercase suffix-0 series rises by 0x10
     * per letter, ending at ICON_Z_0 (U+E8F0).
     */
    const val ICON_K_0: Char = '\ue800'
    const val ICON_K_1: Char = '\uec10'
    const val ICON_K_2: Char = '\uf210'
    const val ICON_K_3: Char = '\uf690'

    const val ICON_L: Char = '\ue280'
    const val ICON_L_0: Char = '\ue810'
    const val ICON_L_1: Char = '\uec20'
    const val ICON_L_2: Char = '\uf220'
    const val ICON_L_3: Char = '\uf6a0'

    const val ICON_M: Char = '\ue290'
    const val ICON_M_0: Char = '\ue820'
    const val ICON_M_1: Char = '\uec30'
    const val ICON_M_2: Char = '\uf230'
    const val ICON_M_3: Char = '\uf6b0'

    const val ICON_N: Char = '\ue2a0'
    const val ICON_N_0: Char = '\ue830'
    const val ICON_N_1: Char = '\uec40'
    const val ICON_N_2: Char = '\uf240'
    const val ICON_N_3: Char = '\uf6c0'

    const val ICON_O: Char = '\ue2b0'
    const val ICON_O_0: Char = '\ue840'
    const val ICON_O_1: Char = '\uec41'
    const val ICON_O_2: Char = '\uf250'
    const val ICON_O_3: Char = '\uf6d0'

    const val ICON_P: Char = '\ue2c0'
    const val ICON_P_0: Char = '\ue850'
    const val ICON_P_1: Char = '\uec50'
    const val ICON_P_2: Char = '\uf260'
    const val ICON_P_3: Char = '\uf6e0'

    const val ICON_Q: Char = '\ue2d0'
    const val ICON_Q_0: Char = '\ue860'
    const val ICON_Q_1: Char = '\uec60'
    const val ICON_Q_2: Char = '\uf270'
    const val ICON_Q_3: Char = '\uf6f0'

    const val ICON_R: Char = '\ue2e0'
    const val ICON_R_0: Char = '\ue870'
    const val ICON_R_1: Char = '\ued00'
    const val ICON_R_2: Char = '\uf280'
    const val ICON_R_3: Char = '\uf700'

    const val ICON_S: Char = '\ue2f0'
    const val ICON_S_0: Char = '\ue880'
    const val ICON_S_1: Char = '\ued01'
    const val ICON_S_2: Char = '\uf290'
    const val ICON_S_3: Char = '\uf710'

    const val ICON_T: Char = '\ue300'
    const val ICON_T_0: Char = '\ue890'
    const val ICON_T_1: Char = '\ued10'
    const val ICON_T_2: Char = '\uf300'
    const val ICON_T_3: Char = '\uf720'

    const val ICON_U: Char = '\ue310'
    const val ICON_U_0: Char = '\ue8a0'
    const val ICON_U_1: Char = '\ued11'
    const val ICON_U_2: Char = '\uf310'
    const val ICON_U_3: Char = '\uf730'

    const val ICON_V: Char = '\ue320'
    const val ICON_V_0: Char = '\ue8b0'
    const val ICON_V_1: Char = '\ued20'
    const val ICON_V_2: Char = '\uf320'
    const val ICON_V_3: Char = '\uf740'

    const val ICON_W: Char = '\ue330'
    const val ICON_W_0: Char = '\ue8c0'
    const val ICON_W_1: Char = '\ued30'
    const val ICON_W_2: Char = '\uf330'
    const val ICON_W_3: Char = '\uf750'

    /**
     * The unsuffixed uppercase series rises by 0x10 per letter from U+E1D0. The exceptions are
     * ICON_X (U+E331), one above ICON_W, and ICON_Z (U+E341), one above ICON_Y.
     */
    const val ICON_X: Char = '\ue331'
    const val ICON_X_0: Char = '\ue8d0'
    const val ICON_X_1: Char = '\ued40'
    const val ICON_X_2: Char = '\uf340'
    const val ICON_X_3: Char = '\uf760'

    const val ICON_Y: Char = '\ue340'
    const val ICON_Y_0: Char = '\ue8e0'
    const val ICON_Y_1: Char = '\ued50'
    const val ICON_Y_2: Char = '\uf350'
    const val ICON_Y_3: Char = '\uf770'

    const val ICON_Z: Char = '\ue341'
    const val ICON_Z_0: Char = '\ue8f0'
    const val ICON_Z_1: Char = '\ued60'
    const val ICON_Z_2: Char = '\uf360'
    const val ICON_Z_3: Char = '\uf780'

    /**
     * ICON_LOWER_A_0 (U+E350) opens the lowercase suffix-0 series, just above ICON_Z (U+E341), the
     * last unsuffixed uppercase value.
     */
    const val ICON_LOWER_A_0: Char = '\ue350'

    const val ICON_LOWER_A_1: Char = '\ue900'

    /**
     * The lowercase suffix-2 series starts at U+ED70, right after ICON_Z_1 (U+ED60). It alternates
     * steps of +1 and +0x0F up to ICON_LOWER_J_2 (U+EDB1).
     */
    const val ICON_LOWER_A_2: Char = '\ued70'

    /**
     * ICON_LOWER_A_3 (U+F370) follows ICON_Z_2 (U+F360). The lowercase suffix-3 series then rises
     * by 0x10 per letter up to ICON_LOWER_Z_3 (U+F500).
     */
    const val ICON_LOWER_A_3: Char = '\uf370'

    /**
     * ICON_LOWER_A_4 (U+F800) follows ICON_Z_3 (U+F780). The series steps by 0x10 up to
     * ICON_LOWER_O_4 (U+F8E0).
     */
    const val ICON_LOWER_A_4: Char = '\uf800'

    /**
     * ICON_LOWER_B (U+E000) is the lowest value in the object. It opens the unsuffixed lowercase
     * series, which ends at ICON_LOWER_Z (U+E1C1), just below ICON_A.
     */
    const val ICON_LOWER_B: Char = '\ue000'
    const val ICON_LOWER_B_0: Char = '\ue351'
    const val ICON_LOWER_B_1: Char = '\ue910'
    const val ICON_LOWER_B_2: Char = '\ued71'
    const val ICON_LOWER_B_3: Char = '\uf380'
    const val ICON_LOWER_B_4: Char = '\uf810'

    const val ICON_LOWER_C: Char = '\ue010'
    const val ICON_LOWER_C_0: Char = '\ue360'
    const val ICON_LOWER_C_1: Char = '\ue920'
    const val ICON_LOWER_C_2: Char = '\ued80'
    const val ICON_LOWER_C_3: Char = '\uf390'
    const val ICON_LOWER_C_4: Char = '\uf820'

    const val ICON_LOWER_D: Char = '\ue011'
    const val ICON_LOWER_D_0: Char = '\ue361'
    const val ICON_LOWER_D_1: Char = '\ue930'
    const val ICON_LOWER_D_2: Char = '\ued81'
    const val ICON_LOWER_D_3: Char = '\uf3a0'
    const val ICON_LOWER_D_4: Char = '\uf830'

    const val ICON_LOWER_E: Char = '\ue020'
    const val ICON_LOWER_E_0: Char = '\ue370'
    /**
     * ICON_LOWER_E_1 jumps from U+E930 to U+EA00. The series then rises unevenly to ICON_LOWER_Z_1
     * (U+EB80), below ICON_A_1 (U+EB90).
     */
    const val ICON_LOWER_E_1: Char = '\uea00'
    const val ICON_LOWER_E_2: Char = '\ued90'
    const val ICON_LOWER_E_3: Char = '\uf3b0'
    const val ICON_LOWER_E_4: Char = '\uf840'

    const val ICON_LOWER_F: Char = '\ue030'
    const val ICON_LOWER_F_0: Char = '\ue371'
    const val ICON_LOWER_F_1: Char = '\uea01'
    const val ICON_LOWER_F_2: Char = '\ued91'
    const val ICON_LOWER_F_3: Char = '\uf3c0'
    const val ICON_LOWER_F_4: Char = '\uf850'

    const val ICON_LOWER_G: Char = '\ue040'
    const val ICON_LOWER_G_0: Char = '\ue380'
    const val ICON_LOWER_G_1: Char = '\uea10'
    const val ICON_LOWER_G_2: Char = '\ueda0'
    const val ICON_LOWER_G_3: Char = '\uf3d0'
    const val ICON_LOWER_G_4: Char = '\uf860'

    const val ICON_LOWER_H: Char = '\ue041'
    const val ICON_LOWER_H_0: Char = '\ue381'
    const val ICON_LOWER_H_1: Char = '\uea20'
    const val ICON_LOWER_H_2: Char = '\ueda1'
    const val ICON_LOWER_H_3: Char = '\uf3e0'
    const val ICON_LOWER_H_4: Char = '\uf870'

    const val ICON_LOWER_I: Char = '\ue050'
    const val ICON_LOWER_I_0: Char = '\ue390'
    const val ICON_LOWER_I_1: Char = '\uea30'
    const val ICON_LOWER_I_2: Char = '\uedb0'
    const val ICON_LOWER_I_3: Char = '\uf3f0'
    const val ICON_LOWER_I_4: Char = '\uf880'

    const val ICON_LOWER_J: Char = '\ue051'
    const val ICON_LOWER_J_0: Char = '\ue3a0'
    const val ICON_LOWER_J_1: Char = '\uea40'
    const val ICON_LOWER_J_2: Char = '\uedb1'
    const val ICON_LOWER_J_3: Char = '\uf400'
    const val ICON_LOWER_J_4: Char = '\uf890'

    /**
     * ICON_LOWER_K (U+E100) jumps from ICON_LOWER_J (U+E051). Earlier neighbours can differ by
     * only one, such as ICON_LOWER_C and ICON_LOWER_D (U+E010, U+E011).
     */
    const val ICON_LOWER_K: Char = '\ue100'
    const val ICON_LOWER_K_0: Char = '\ue3b0'
    const val ICON_LOWER_K_1: Char = '\uea50'
    const val ICON_LOWER_K_2: Char = '\uedc0'
    const val ICON_LOWER_K_3: Char = '\uf410'
    const val ICON_LOWER_K_4: Char = '\uf8a0'

    const val ICON_LOWER_L: Char = '\ue101'
    const val ICON_LOWER_L_0: Char = '\ue3c0'
    const val ICON_LOWER_L_1: Char = '\uea60'
    const val ICON_LOWER_L_2: Char = '\uedd0'
    const val ICON_LOWER_L_3: Char = '\uf420'
    const val ICON_LOWER_L_4: Char = '\uf8b0'

    const val ICON_LOWER_M: Char = '\ue110'
    const val ICON_LOWER_M_0: Char = '\ue3d0'
    const val ICON_LOWER_M_1: Char = '\uea70'
    const val ICON_LOWER_M_2: Char = '\uede0'
    const val ICON_LOWER_M_3: Char = '\uf430'
    const val ICON_LOWER_M_4: Char = '\uf8c0'

    const val ICON_LOWER_N: Char = '\ue120'
    /**
     * ICON_LOWER_N_0 jumps from U+E3D0 to U+E600, and ICON_LOWER_O_0 is one above it. From
     * ICON_LOWER_P_0 the series rises by 0x10 per letter to ICON_LOWER_Z_0 (U+E6B0).
     */
    const val ICON_LOWER_N_0: Char = '\ue600'
    const val ICON_LOWER_N_1: Char = '\uea80'
    const val ICON_LOWER_N_2: Char = '\uedf0'
    const val ICON_LOWER_N_3: Char = '\uf440'
    const val ICON_LOWER_N_4: Char = '\uf8d0'

    const val ICON_LOWER_O: Char = '\ue130'
    const val ICON_LOWER_O_0: Char = '\ue601'
    const val ICON_LOWER_O_1: Char = '\ueb00'
    const val ICON_LOWER_O_2: Char = '\uee00'
    const val ICON_LOWER_O_3: Char = '\uf450'
    const val ICON_LOWER_O_4: Char = '\uf8e0'

    const val ICON_LOWER_P: Char = '\ue140'
    const val ICON_LOWER_P_0: Char = '\ue610'
    const val ICON_LOWER_P_1: Char = '\ueb10'
    const val ICON_LOWER_P_2: Char = '\uee10'
    const val ICON_LOWER_P_3: Char = '\uf460'
    /**
     * ICON_LOWER_P_4 jumps from U+F8E0 to U+FC00. From here the series steps by 0x10 to
     * ICON_LOWER_Z_4 (U+FCA0).
     */
    const val ICON_LOWER_P_4: Char = '\ufc00'

    const val ICON_LOWER_Q: Char = '\ue150'
    const val ICON_LOWER_Q_0: Char = '\ue620'
    const val ICON_LOWER_Q_1: Char = '\ueb20'
    const val ICON_LOWER_Q_2: Char = '\uee20'
    const val ICON_LOWER_Q_3: Char = '\uf470'
    const val ICON_LOWER_Q_4: Char = '\ufc10'

    const val ICON_LOWER_R: Char = '\ue160'
    const val ICON_LOWER_R_0: Char = '\ue630'
    const val ICON_LOWER_R_1: Char = '\ueb30'
    const val ICON_LOWER_R_2: Char = '\uee30'
    const val ICON_LOWER_R_3: Char = '\uf480'
    const val ICON_LOWER_R_4: Char = '\ufc20'

    const val ICON_LOWER_S: Char = '\ue170'
    const val ICON_LOWER_S_0: Char = '\ue640'
    const val ICON_LOWER_S_1: Char = '\ueb31'
    const val ICON_LOWER_S_2: Char = '\uee40'
    const val ICON_LOWER_S_3: Char = '\uf490'
    const val ICON_LOWER_S_4: Char = '\ufc30'

    const val ICON_LOWER_T: Char = '\ue180'
    const val ICON_LOWER_T_0: Char = '\ue650'
    const val ICON_LOWER_T_1: Char = '\ueb40'
    const val ICON_LOWER_T_2: Char = '\uee50'
    const val ICON_LOWER_T_3: Char = '\uf4a0'
    const val ICON_LOWER_T_4: Char = '\ufc40'

    const val ICON_LOWER_U: Char = '\ue190'
    const val ICON_LOWER_U_0: Char = '\ue660'
    const val ICON_LOWER_U_1: Char = '\ueb50'
    const val ICON_LOWER_U_2: Char = '\uee60'
    const val ICON_LOWER_U_3: Char = '\uf4b0'
    const val ICON_LOWER_U_4: Char = '\ufc50'

    const val ICON_LOWER_V: Char = '\ue1a0'
    const val ICON_LOWER_V_0: Char = '\ue670'
    const val ICON_LOWER_V_1: Char = '\ueb51'
    const val ICON_LOWER_V_2: Char = '\uee70'
    const val ICON_LOWER_V_3: Char = '\uf4c0'
    const val ICON_LOWER_V_4: Char = '\ufc60'

    const val ICON_LOWER_W: Char = '\ue1b0'
    const val ICON_LOWER_W_0: Char = '\ue680'
    const val ICON_LOWER_W_1: Char = '\ueb60'
    const val ICON_LOWER_W_2: Char = '\uee80'
    const val ICON_LOWER_W_3: Char = '\uf4d0'
    const val ICON_LOWER_W_4: Char = '\ufc70'

    const val ICON_LOWER_X: Char = '\ue1b1'
    const val ICON_LOWER_X_0: Char = '\ue690'
    const val ICON_LOWER_X_1: Char = '\ueb61'
    const val ICON_LOWER_X_2: Char = '\uee90'
    const val ICON_LOWER_X_3: Char = '\uf4e0'
    const val ICON_LOWER_X_4: Char = '\ufc80'

    const val ICON_LOWER_Y: Char = '\ue1c0'
    const val ICON_LOWER_Y_0: Char = '\ue6a0'
    const val ICON_LOWER_Y_1: Char = '\ueb70'
    const val ICON_LOWER_Y_2: Char = '\ueea0'
    const val ICON_LOWER_Y_3: Char = '\uf4f0'
    const val ICON_LOWER_Y_4: Char = '\ufc90'

    /**
     * Each ICON_LOWER_Z value sits just below the first uppercase value with the same suffix. For
     * example, ICON_LOWER_Z_2 (U+EEB0) is just below ICON_A_2 (U+EEC0).
     */
    const val ICON_LOWER_Z: Char = '\ue1c1'
    const val ICON_LOWER_Z_0: Char = '\ue6b0'
    const val ICON_LOWER_Z_1: Char = '\ueb80'
    const val ICON_LOWER_Z_2: Char = '\ueeb0'
    const val ICON_LOWER_Z_3: Char = '\uf500'
    const val ICON_LOWER_Z_4: Char = '\ufca0'
}
