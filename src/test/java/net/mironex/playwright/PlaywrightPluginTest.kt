/*
 * Applies the plugin by id to an in-memory Gradle project and checks what it sets up. It adds a
 * playwright source set that reads the playwright directory and is built after testClasses. It
 * adds a playwrightImplementation configuration that extends testImplementation, a toolVersion
 * setting that still takes effect after the plugin is applied, a codegen task and a playwrightTest
 * task that runs on the JUnit Platform. JUnit creates a new instance for each test method, so each
 * test gets a fresh project.
 */
package net.mironex.playwright

import org.gradle.api.UnknownDomainObjectException
import org.gradle.api.tasks.SourceSetContainer
import org.gradle.api.tasks.testing.junitplatform.JUnitPlatformOptions
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

/** Applies the plugin by its id, as a build does. */
class PlaywrightPluginTest {
    private val project = ProjectBuilder.builder().build().also { it.pluginManager.apply("net.mironex.playwright") }
    private val playwright = project.extensions.getByType(SourceSetContainer::class.java).getByName("playwright")

    @Test
    fun `applying adds the playwright source set over the test classes`() {
        assertTrue(project.file("playwright") in playwright.java.srcDirs)
        val testClasses = project.tasks.getByName("testClasses")
        // getDependencies(null) lists the tasks that must run before this classpath can be used,
        // so testClasses must run first.
        assertTrue(testClasses in playwright.compileClasspath.buildDependencies.getDependencies(null))
        assertTrue(testClasses in playwright.runtimeClasspath.buildDependencies.getDependencies(null))
        project.configurations.run { assertTrue(getByName("testImplementation") in getByName("playwrightImplementation").extendsFrom) }
    }

    @Test
    fun `toolVersion set after applying is used`() {
        project.extensions.getByType(PlaywrightPluginExtension::class.java).toolVersion.set("1.49.0")
        // single() also fails unless exactly one dependency was added, and that dependency must
        // carry the version set here.
        assertEquals("1.49.0", project.configurations.getByName("playwrightImplementation").dependencies.single().version)
    }

    @Test
    fun `codegen takes the playwright runtime classpath and needs the plugin`() {
        val codegen = project.tasks.getByName("codegen") as PlaywrightCodegenTask
        assertTrue("testClasses" in codegen.dependsOn)
        // No repository: resolving fails.
        val failure = assertThrows(Exception::class.java) { codegen.exec() }
        // Walks the cause chain because the resolution error can be wrapped, and with toolVersion
        // left unset the coordinates must name 1.27.0.
        assertTrue(generateSequence<Throwable>(failure) { it.cause }.any { "playwright:1.27.0" in "${it.message}" })
        val bare = ProjectBuilder.builder().build().tasks.create("codegen", PlaywrightCodegenTask::class.java)
        assertThrows(UnknownDomainObjectException::class.java) { bare.exec() }
    }

    @Test
    fun `playwrightTest runs the playwright source set on the JUnit Platform`() {
        val task = project.tasks.getByName("playwrightTest") as org.gradle.api.tasks.testing.Test
        assertTrue(task.testClassesDirs === playwright.output.classesDirs && task.options is JUnitPlatformOptions)
        assertSame(playwright.runtimeClasspath, task.classpath)
    }
}
