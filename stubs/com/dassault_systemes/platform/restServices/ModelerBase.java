package com.dassault_systemes.platform.restServices;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * 替身：PLM 服务器 REST 模块（Modeler）的基类，把 getServices() 列出的服务交给 JAX-RS。
 */
public abstract class ModelerBase extends Application {

	/**
	 * 模块提供的服务类
	 */
	public abstract Class<?>[] getServices();

	@Override
	public Set<Class<?>> getClasses() {
		return new HashSet<Class<?>>(Arrays.asList(getServices()));
	}
}
