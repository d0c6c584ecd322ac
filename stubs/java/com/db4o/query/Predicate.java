// Stand-in for db4o's com.db4o.query.Predicate, written for this app, with only the members the app
// calls. The candidate type is taken from the subclass's generic superclass (new Predicate<Video>()
// {...}) or, failing that, from the parameter type of its match method.
package com.db4o.query;

public abstract class Predicate<ExtentType> {

	public abstract boolean match(ExtentType candidate);
}
