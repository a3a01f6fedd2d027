/*
 * Adds a ClueBean list to the DnAck fields. The list is null until setEhubcustomerList is called.
 */
package net.bravatix.protocol;

import java.util.List;

import net.bravatix.bean.ClueBean;
import net.bravatix.framework.common.DnAck;

public class DnClueListProtocol extends DnAck {
    private List<ClueBean> ehubcustomerList;

    public List<ClueBean> getEhubcustomerList() {
        return ehubcustomerList;
    }

    public void setEhubcustomerList(List<ClueBean> ehubcustomerList) {
        this.ehubcustomerList = ehubcustomerList;
    }
}
