package com.app.budget.activities;

/**
 * The provider permissions use the com.syvorix.mof.nzbudget prefix rather than this class's
 * package name.
 */
public final class Manifest { 
	public static final class permission { 
		public final static String READ_PROVIDER = "com.syvorix.mof.nzbudget.READ_PROVIDER";
		public final static String WRITE_PROVIDER = "com.syvorix.mof.nzbudget.WRITE_PROVIDER";
		public final static String C2D_MESSAGE = "com.app.budget.activities.permission.C2D_MESSAGE";
	} 
}
