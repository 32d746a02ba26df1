/*
 * Base for single instances that set themselves up from a database Session.
 */
package com.telvozo.pos.forms;

import com.telvozo.data.loader.Session;

public abstract class BeanFactoryDataSingle {

    public abstract void init(Session s);
}
