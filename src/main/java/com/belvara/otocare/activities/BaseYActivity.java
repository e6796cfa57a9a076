/*
 * Places one shared base over YActivity for the activities here, overriding each framework
 * accessor only to call the superclass, so behaviour is exactly that of YActivity. Subclasses
 * reach the database, dialogs, web service, converters and resources through these methods.
 * OnBackground and OnUI are the pair they use to move work off the UI thread and back, as the
 * activation and onboarding screens do around network calls.
 */
package com.belvara.otocare.activities;

import android.content.res.Resources;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.api.YActivity;
import com.belvara.xoom.core.AccessInterface;
import com.belvara.xoom.core.ConverterInterface;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.core.JsonInterface;
import com.belvara.xoom.core.MessageDialogInterface;
import com.belvara.xoom.core.UtilityInterface;
import com.belvara.xoom.core.WebServiceInterface;

/**
 * Base class yang akan diextend class kedua Y API
 */
public class BaseYActivity extends YActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    public ConverterInterface.UserInterface to() {
        return super.to();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void OnBackground(Interfaces.iThread _this) {
        // Work passed here must not touch views directly; subclasses post such changes back
        // through OnUI.
        super.OnBackground(_this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void OnUI(Interfaces.iThread _this) {
        super.OnUI(_this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UtilityInterface.UserInterface util() {
        return super.util();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JsonInterface.UserInterface json() {
        return super.json();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WebServiceInterface.UserInterface service() {
        return super.service();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DBInterface.UserInterface db() {
        return super.db();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessageDialogInterface.UserInterface msg() {
        return super.msg();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Resources res() {
        return super.res();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AccessInterface.UserInterface access() {
        return super.access();
    }
}
