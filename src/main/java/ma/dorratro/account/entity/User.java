package ma.dorratro.account.entity;

import java.io.Serializable;

/**
 * The user nested in an event (ActionEnten, EventInfo); read by field like its holders.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    public String nickname;
}
