package com.ea.blast;

/**
 * Ids of the input modules that events are reported for.
 */
class ModuleCatalog
{
	static final int kModuleTypeIdInvalid			= 0;
	static final int kModuleTypeIdTouchScreen		= 1;
	static final int kModuleTypeIdTouchPad			= 2;
	static final int kModuleTypeIdPhysicalKeyboard	= 3;
}
