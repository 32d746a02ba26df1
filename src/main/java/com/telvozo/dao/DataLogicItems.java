/*
 * A data bean that only keeps the Session handed to init() by JRootApp.getBean().
 */
package com.telvozo.dao;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;

public class DataLogicItems extends BeanFactoryDataSingle {

    protected Session s;

    @Override
    public void init(Session s) {
        this.s = s;
    }
}
