/*
 * Runs the Playwright CLI's codegen command in a forked JVM against a configurable url, using the
 * runtime classpath of the playwright source set.
 */
package net.mironex.playwright

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.api.tasks.TaskAction
import org.gradle.api.tasks.options.Option

/**
 * Runs the Playwright CLI in codegen mode against the given url
 */
open class PlaywrightCodegenTask() : DefaultTask() {

    /**
     * Can be set from the command line as --url, which replaces the default.
     */
    @get:Input
    @set:Option(option = "url", description = "The Url to visit")
    var url : String = "https://playwright.dev"

    @TaskAction
    fun exec() {
        // The source set is looked up only when the task runs, and get() throws if no playwright
        // source set exists.
        val playwright = project.extensions.getByType(SourceSetContainer::class.java).named("playwright").get()
        project.javaexec {
            it.classpath = playwright.runtimeClasspath
            it.mainClass.set("com.microsoft.playwright.CLI")
            it.args =  listOf("codegen", url)
        }
    }
}
