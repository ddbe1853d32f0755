/*
 * Applies the java plugin and adds a playwright source set whose classpaths include the test
 * output and whose configurations inherit the test dependencies. It then registers the codegen and
 * playwrightTest tasks. The Playwright library dependency comes lazily from the extension's
 * toolVersion, which falls back to a fixed convention.
 */
package net.mironex.playwright

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.api.tasks.testing.Test

private const val PLAYWRIGHT_TOOL_VERSION_CONVENTION = "1.27.0"

/**
 * Playwright Plugin which enables the usage of playwright-java to run e2e-tests with gradle
 */
class PlaywrightPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        val extension = project.extensions.create("playwright", PlaywrightPluginExtension::class.java)
        extension.toolVersion.convention(PLAYWRIGHT_TOOL_VERSION_CONVENTION)
        // The java plugin must be applied before the lookups below, because it supplies the
        // SourceSetContainer and the test source set.
        project.plugins.apply("java")

        val sourceSets = project.extensions.getByType(SourceSetContainer::class.java)
        val test = sourceSets.named("test")
        // The playwright source set sees the compiled test classes
        val sourceSet = sourceSets.create("playwright") {
            it.compileClasspath = it.compileClasspath + test.get().output
            it.runtimeClasspath = it.runtimeClasspath + test.get().output
            it.java.srcDir("playwright")
        }

        // This configuration exists only because creating the playwright source set above creates
        // it, so this step must come after that.
        project.configurations.named("playwrightImplementation") {
            it.extendsFrom(project.configurations.named("testImplementation").get())

        }
        project.configurations.named("playwrightRuntimeOnly") {
            it.extendsFrom(project.configurations.named("testRuntimeOnly").get())
        }

        // Read lazily, so a version set in the build script is used.
        project.dependencies.addProvider("playwrightImplementation", extension.toolVersion.map { "com.microsoft.playwright:playwright:$it" })

        project.tasks.register("codegen", PlaywrightCodegenTask::class.java) {
            it.group = "playwright"
            // The playwright runtime classpath includes the test output, so the test classes must
            // be compiled first.
            it.dependsOn("testClasses")
        }

        project.tasks.register("playwrightTest", Test::class.java) {
            it.group = "playwright"
            it.testClassesDirs = sourceSet.output.classesDirs
            it.classpath = sourceSet.runtimeClasspath
            it.useJUnitPlatform()
        }
    }

}
