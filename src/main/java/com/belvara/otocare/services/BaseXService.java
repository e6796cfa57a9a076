/*
 * Subclass of XService whose start() does nothing; each other override, OnBackground, service,
 * util, json, db and to, only calls the XService version, so behavior otherwise matches XService.
 */
package com.belvara.otocare.services;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.api.XService;
import com.belvara.xoom.core.ConverterInterface;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.core.JsonInterface;
import com.belvara.xoom.core.UtilityInterface;
import com.belvara.xoom.core.WebServiceInterface;

public class BaseXService extends XService {
    /**
     * Body is empty; a subclass supplies its own start() for any work.
     */
    @Override
    protected void start() {

    }

    @Override
    public void OnBackground(Interfaces.iThread value) {
        super.OnBackground(value);
    }

    @Override
    public WebServiceInterface.UserInterface service() {
        return super.service();
    }

    @Override
    public UtilityInterface.ServiceInterface util() {
        return super.util();
    }

    @Override
    public JsonInterface.UserInterface json() {
        return super.json();
    }

    @Override
    public DBInterface.UserInterface db() {
        return super.db();
    }

    @Override
    public ConverterInterface.UserInterface to() {
        return super.to();
    }
}
