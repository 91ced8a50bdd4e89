package com.selritia.jxhd.client.yxt.datamodel.work;

import com.selritia.jxhd.client.yxt.datamodel.message.MessageDialog;

/**
 * Declares no members of its own and behaves exactly as MessageDialog.
 */
public class WorkAccessory extends MessageDialog
{
}
